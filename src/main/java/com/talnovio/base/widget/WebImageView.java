package com.talnovio.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import com.talnovio.base.imageloader.ImageLoader;
import com.talnovio.base.imageloader.ImageLoaderHandler;

/**
 * A ViewSwitcher that keeps exactly two children: the loading spinner at index 0 and the image
 * view at index 1. Every setDisplayedChild call in this class depends on that order. The spinner
 * shows first, and the image view is switched in once the loader reports a loaded bitmap.
 */
public class WebImageView extends ViewSwitcher {

    // View
    private ImageView _imageView = null;
    private ProgressBar _loadingSpinner = null;
    private Drawable _progressDrawable = null;
    private ImageView.ScaleType _scaleType = ImageView.ScaleType.FIT_CENTER;

    // Image
    private Context _context = null;
    private String _imageName = null;
    private String _imageDefaultName = null;
    private Integer _imageDefaultResourceId = null;
    private Integer _imageWidth = null;
    private Integer _imageHeight = null;
    private Integer _imageWidthPreferred = null;
    private Integer _imageHeightPreferred = null;
    private Integer _imageRotationDegrees = null;
    private Float _roundCornersPx = null;
    private boolean _cacheFileInRAM;

    private boolean _isLoaded = false;

    /**
     * Constructor
     * 
     * @param context The application context
     * @param attr The attributes
     */
    public WebImageView(Context context, AttributeSet attr) {

        super(context, attr);

        // A resource id of 0 is the default when the attribute is absent, so only a positive id
        // replaces the spinner's own drawable.
        int progressId = attr.getAttributeResourceValue("http://github.com/droidfu/schema", "progressDrawable", 0);
        Drawable progressDrawable = null;
        if (progressId > 0) {
            progressDrawable = context.getResources().getDrawable(progressId);
        }

        initialize(context, // Context
                attr.getAttributeValue("http://github.com/droidfu/schema", "imageUrl"), // Image name
                null, // Image width
                null, // Image height
                null, // Preferred image width
                null, // Preferred image height
                null, // Rotation
                null, // Rounded corners
                progressDrawable, // Progress Drawable
                attr.getAttributeBooleanValue("http://github.com/droidfu/schema", "autoLoad", true));
    }

    /**
     * Constructor
     * 
     * @param context The application context
     * @param imageName The image name
     * @param imageWidth (Optional) Image width
     * @param imageHeight (Optional) Image height
     * @param preferredImageWidth (Optional) Preferred actual image width
     * @param preferredImageHeight (Optional) Preferred actual image height
     * @param imageRotationDegrees (Optional) Image rotation (in degrees)
     * @param roundCornersPx (Optional) Round corners (in pixel)
     * @param autoStart Not used
     */
    public WebImageView(Context context, String imageName, Integer imageWidth, Integer imageHeight,
            Integer preferredImageWidth, Integer preferredImageHeight, Integer imageRotationDegrees,
            Float roundCornersPx, boolean autoStart) {

        super(context);

        initialize(context, imageName, imageWidth, imageHeight, preferredImageWidth, preferredImageHeight, imageRotationDegrees,
                roundCornersPx, null, autoStart);
    }

    /**
     * Constructor
     * 
     * @param context The application context
     * @param imageName The image name
     * @param imageWidth (Optional) Image width
     * @param imageHeight (Optional) Image height
     * @param preferredImageWidth (Optional) Preferred actual image width
     * @param preferredImageHeight (Optional) Preferred actual image height
     * @param cropToMaintainAspectRatio Not used
     * @param imageRotationDegrees (Optional) Image rotation (in degrees)
     * @param roundCornersPx (Optional) Round corners (in pixel)
     * @param progressDrawable (Optional) progress Drawable
     * @param autoStart Not used
     */
    public WebImageView(Context context, String imageName, Integer imageWidth, Integer imageHeight,
            Integer preferredImageWidth, Integer preferredImageHeight, boolean cropToMaintainAspectRatio,
            Integer imageRotationDegrees, Float roundCornersPx, Drawable progressDrawable, boolean autoStart) {

        super(context);

        initialize(context, imageName, imageWidth, imageHeight, preferredImageWidth, preferredImageHeight, imageRotationDegrees,
                roundCornersPx, progressDrawable, autoStart);
    }

    /**
     * Constructor
     * 
     * @param context The application context
     * @param imageName The image name
     * @param autoStart Not used
     */
    public WebImageView(Context context, String imageName, boolean autoStart) {

        super(context);

        initialize(context, imageName, null, null, null, null, null, null, null, autoStart);
    }

    public WebImageView(Context context, String imageName, boolean autoStart, boolean zoom) {

        super(context);
        // Instance field initializers have already run at this point, so the false default does
        // not overwrite this value. Zoom only affects what happens after a successful load.
        zoomable = zoom;

        initialize(context, imageName, null, null, null, null, null, null, null, autoStart);
    }

    /**
     * Deal with all of the initialization
     * 
     * @param context The application context
     * @param imageName The image name
     * @param imageWidth (Optional) Image width
     * @param imageHeight (Optional) Image height
     * @param preferredImageWidth (Optional) Preferred actual image width
     * @param preferredImageHeight (Optional) Preferred actual image height
     * @param imageRotationDegrees (Optional) Image rotation (in degrees)
     * @param roundCornersPx (Optional) Round corners (in pixel)
     * @param progressDrawable (Optional) progress Drawable
     * @param autoStart Not used
     */
    private void initialize(Context context, String imageName, Integer imageWidth, Integer imageHeight,
            Integer preferredImageWidth, Integer preferredImageHeight, Integer imageRotationDegrees,
            Float roundCornersPx, Drawable progressDrawable, boolean autoStart) {

        // Only the application context is kept, for loading and for the display metrics read in
        // loadedAction. The child views are built with the context passed in.
        _context = context.getApplicationContext();
        _imageName = imageName;
        _progressDrawable = progressDrawable;
        _imageWidth = imageWidth;
        _imageHeight = imageHeight;
        _imageWidthPreferred = preferredImageWidth;
        _imageHeightPreferred = preferredImageHeight;
        _imageRotationDegrees = imageRotationDegrees;
        _roundCornersPx = roundCornersPx;

        // By default, cache image file in RAM
        _cacheFileInRAM = true;

        ImageLoader.initialize();

        // The spinner must be added before the image view, because both add methods insert at the
        // fixed indexes 0 and 1.
        addLoadingSpinnerView(context);
        addImageView(context, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    // ----------------------------------------------------------------------------------------------------
    // Private Methods
    // ----------------------------------------------------------------------------------------------------

    private void addLoadingSpinnerView(Context context) {

        _loadingSpinner = new ProgressBar(context);
        _loadingSpinner.setIndeterminate(true);

        // With no custom drawable, the ProgressBar's own indeterminate drawable is kept so its
        // intrinsic size can still size the spinner below.
        if (_progressDrawable == null) {
            // get default
            _progressDrawable = _loadingSpinner.getIndeterminateDrawable();
        } else {
            // set new image
            _loadingSpinner.setIndeterminateDrawable(_progressDrawable);
            // An AnimationDrawable does not animate until start() is called.
            if (_progressDrawable instanceof AnimationDrawable) {
                ((AnimationDrawable) _progressDrawable).start();
            }
        }

        // The spinner is sized to the drawable's intrinsic size. A drawable that reports -1 for no
        // intrinsic size gives -1, which layout params read as MATCH_PARENT.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(_progressDrawable.getIntrinsicWidth(),
                _progressDrawable.getIntrinsicHeight());
        layoutParams.gravity = Gravity.CENTER;
        addView(_loadingSpinner, 0, layoutParams);
    }

    private void addImageView(Context context, int width, int height) {

        addImageView(context, width, height, Gravity.CENTER);
    }

    private void addImageView(Context context, int width, int height, int gravity) {

        _imageView = new ImageView(context);
        _imageView.setScaleType(_scaleType);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = gravity;
        // Index 1 assumes the spinner is already at index 0 and any earlier image view has been
        // removed. Otherwise the old view shifts to index 2 and stays attached.
        addView(_imageView, 1, layoutParams);
    }

    // ----------------------------------------------------------------------------------------------------
    // Public Methods
    // ----------------------------------------------------------------------------------------------------
    public ImageView getImageView() {

        return _imageView;
    }

    public void resetImageView(Context context, int width, int height) {

        // Remove before adding so the new view takes index 1 and the switcher keeps two children.
        // A handler made by an earlier loadImage still refers to the removed view, and drops its image.
        imageViewSafeRemoval();
        addImageView(context, width, height);
    }

    public void resetImageView(Context context, int width, int height, ImageView.ScaleType scaleType) {

        // The stored scale type applies to this rebuild and every later one. setScaleType below
        // changes only the current view.
        _scaleType = scaleType;

        imageViewSafeRemoval();
        addImageView(context, width, height);
    }

    public void resetImageView(Context context, int width, int height, ImageView.ScaleType scaleType, int gravity) {

        _scaleType = scaleType;

        imageViewSafeRemoval();
        addImageView(context, width, height, gravity);
    }

    /**
     * Safely removes the ImageView, careful it sets the callbacks to null so it can't be reused
     */
    private void imageViewSafeRemoval() {

        if (_imageView != null) {
            // The drawable is read before clearing, since after setImageDrawable(null) the view no
            // longer returns it.
            Drawable d = _imageView.getDrawable();
            _imageView.setImageDrawable(null);
            if (d != null) {
                d.setCallback(null);
            }
            removeView(_imageView);
            _isLoaded = false;
        }
    }

    @Override
    public void finalize() throws Throwable {

        imageViewSafeRemoval();
    }

    /**
     * Load the image
     */
    public void loadImage() {
        // A null name is replaced by an empty string, so ImageLoader.start never receives null.
        if (_imageName == null) {
            _imageName = "";
        }

        // A new handler per call captures the image view and name as they are now. Setters and
        // resetImageView must run before this call to affect this load.
        ImageLoader.start(_context, // Context
                _imageName, // Image name
                _imageDefaultResourceId, // Default resource image id
                _imageDefaultName, // Default image name
                _imageWidth, // (Actual) Image width
                _imageHeight, // (Actual) Image height
                _imageWidthPreferred, // Preferred actual image width
                _imageHeightPreferred, // Preferred actual image height
                _imageRotationDegrees, // Image rotation (in degrees)
                _roundCornersPx, // Round corners (in pixel)
                _cacheFileInRAM, // Cache file in RAM
                new DefaultImageLoaderHandler());
    }

    /**
     * 
     * @return true if loaded
     */
    public boolean isLoaded() {

        // Set to true by the load handler, and cleared by reset() and by resetImageView.
        return _isLoaded;
    }

    /**
     * Set a new image url. Triger loading of the new image with .loadImage();
     * 
     * @param imageName Image name
     */
    public void setImageUrl(String imageName) {

        _imageName = imageName;
    }

    /**
     * Set a default image. Triger loading of the new image with .loadImage();
     * 
     * @param imageName Image name
     */
    public void setImageDefault(String imageName) {

        _imageDefaultName = imageName;
    }

    /**
     * Set a default image. Triger loading of the new image with .loadImage();
     * 
     * @param imageResourceId Image resource id (e.g. R.drawable.xyz)
     */
    public void setImageDefault(int imageResourceId) {

        _imageDefaultResourceId = imageResourceId;
    }

    /**
     * Set the image size. Triger loading of the new image with .loadImage();
     * 
     * @param imageWidth Image width
     * @param imageHeight Image height
     */
    public void setImageSize(Integer imageWidth, Integer imageHeight) {

        _imageWidth = imageWidth;
        _imageHeight = imageHeight;
    }

    /**
     * Set the preferred image size. Triger loading of the new image with .loadImage();
     * 
     * @param imageWidth Preferred image width
     * @param imageHeight Preferred image height
     */
    public void setImageSizePreferred(Integer imageWidth, Integer imageHeight) {

        _imageWidthPreferred = imageWidth;
        _imageHeightPreferred = imageHeight;
    }

    /**
     * Set the image rotation. Triger loading of the new image with .loadImage();
     * 
     * @param imageRotationDegrees Image rotation (in degrees)
     */
    public void setImageRotation(Integer imageRotationDegrees) {

        _imageRotationDegrees = imageRotationDegrees;
    }

    /**
     * Set rounded corners in pixels
     * 
     * @param roundCornersPx Rounded corners (in pixels)
     */
    public void setRoundCorners(Float roundCornersPx) {

        _roundCornersPx = roundCornersPx;
    }

    /**
     * Set a drawable for an image that is not able to load
     * 
     * @param imageResourceId Drawable resource id (e.g. R.drawable.xyz)
     */
    public void setNoImageDrawable(int imageResourceId) {

        // Shows the image view directly without loading; _isLoaded is left unchanged.
        _imageView.setImageDrawable(getContext().getResources().getDrawable(imageResourceId));
        setDisplayedChild(1);
    }

    /**
     * Set a bitmap for an image that is not able to load
     * 
     * @param bitmap Image bitmap
     */
    public void setNoImageBitmap(Bitmap bitmap) {

        _imageView.setImageBitmap(bitmap);
        setDisplayedChild(1);
    }

    /**
     * Set setting for caching image file in RAM
     * 
     * @param inRAM true - cache image file in RAM
     */
    public void setIsCacheFileInRAM(boolean inRAM) {

        _cacheFileInRAM = inRAM;
    }

    @Override
    public void reset() {

        super.reset();

        // Force the progress spinner; the image is no longer shown as loaded
        setDisplayedChild(0);
        _isLoaded = false;
    }

    public void setAjustParent(boolean ajust) {

        // Checked only after a successful load, and requires the parent to be a LinearLayout.
        ajustParent = ajust;
    }

    public void setImageMatrix(Matrix m) {

        _imageView.setImageMatrix(m);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {

        // Does not update _scaleType, so a later resetImageView without a scale type rebuilds with
        // the stored one. loadedAction switches to MATRIX through here.
        _imageView.setScaleType(scaleType);
    }

    // ----------------------------------------------------------------------------------------------------
    // ImageLoaderHandler: Major component is set here
    // ----------------------------------------------------------------------------------------------------
    protected class DefaultImageLoaderHandler extends ImageLoaderHandler {

        // The image view this load was started for; resetImageView may replace it meanwhile
        private final ImageView _loadImageView = WebImageView.this._imageView;

        public DefaultImageLoaderHandler() {
            // Reads the outer fields when the handler is built, which is when loadImage runs.
            super(WebImageView.this._imageView, WebImageView.this._imageName);
        }

        @Override
        protected boolean handleImageLoaded(Bitmap bitmap, Message message) {

            // A load for an image view that resetImageView has since replaced is dropped
            if (_loadImageView != _imageView) {
                return false;
            }
            // The parent handler decides whether the bitmap counts as loaded. Only then is the
            // image shown and zoom or parent sizing applied.
            boolean isLoaded = super.handleImageLoaded(bitmap, message);

            // Show the image view
            if (isLoaded) {
                _isLoaded = true;
                setDisplayedChild(1);

                if (zoomable) {
                    // This view's own image size, for getOrigWidth and the zoom. Widths above 1000
                    // pixels count as panoramic.
                    origImWhith = ImageLoader.getOrigWidth();
                    origImHeight = ImageLoader.getOrigHeight();

                    /**
                     * Find out if image is panoramic or not
                     */
                    if (origImWhith > 1000)
                        isPanoramic = true;
                    else
                        isPanoramic = false;

                    loadedAction();
                }

                if (ajustParent) {

                    origImWhith = ImageLoader.getOrigWidth();
                    origImHeight = ImageLoader.getOrigHeight();
                    // Both casts require the parent to be a LinearLayout, or they throw
                    // ClassCastException.
                    int llW = ((LinearLayout) getParent()).getWidth();
                    int llH = ((LinearLayout) getParent()).getHeight();

                    if (origImWhith > llW) {
                        // Integer arithmetic truncates. A 1600 x 1200 image gives 1600 * 80 / 1200
                        // = 106, and the parent's layout params become 106 by 70.
                        int aux = (origImWhith * 80) / origImHeight;

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(aux, 70);
                        ((LinearLayout) getParent()).setLayoutParams(params);
                    }

                }

            }

            return isLoaded;
        }
    }

    // ----------------------------------------------------------------------------------------------------
    // Stuff for zooming
    // ----------------------------------------------------------------------------------------------------
    protected Integer origImWhith = 0; // Real Width of the Image
    /**
     * Like origImWhith above, set by each zoomable or parent-adjusting load of this view.
     */
    protected Integer origImHeight = 0; // Real Height of the Image

    protected float minZoom = 1.0f; // Minimum Zoom of the Image;
    protected float px = 0.0f; // Position x of the Image, on the Device Screen
    protected float py = 0.0f; // Position y of the Image, on the Device Screen

    protected Matrix matrix = new Matrix(); // Intern Matrix which is the same as the Image's

    protected boolean zoomable = false; // is the Image Zoomable?!
    protected boolean isPanoramic = false;

    protected boolean ajustParent = false; // if it's true the parent Layout(LinearVertical) will be ajust

    // ------------------------------------------------------------------------
    // Get Image real Width and Height
    // ------------------------------------------------------------------------
    public int getOrigWidth() {

        return origImWhith;
    }

    public int getOrigHeight() {

        return origImHeight;
    }

    // ------------------------------------------------------------------------
    // Calc the minimum accepted Zoom
    // ------------------------------------------------------------------------
    public float calcMinZoom(float W, float H) {

        float min;

        // The Integer values unbox and promote to float, so the ratios are float divisions. On a
        // 480 x 800 screen, a 960 x 600 image compares 0.5 with 1.33 and gets 0.5. A panoramic
        // 2000 x 500 image gets 800 / 500 = 1.6, a scale above 1. An image no larger than the
        // screen keeps 1.0.
        if ((origImWhith > W) || (origImHeight > H)) {
            if (isPanoramic)
                min = H / origImHeight;
            else if ((W / origImWhith) < (H / origImHeight))
                min = W / origImWhith;
            else
                min = H / origImHeight;
        } else
            min = 1.0f;

        return min;
    }

    // ------------------------------------------------------------------------
    // Action to do in case of a Zoomable Image
    // When an Image is Loaded, set a zom, Set Scale Type Matrix, Position it on Screen and set it's matrix
    // ------------------------------------------------------------------------
    public void loadedAction() {

        // Uses the full screen size in pixels, not the size of this view.
        DisplayMetrics dMetrics = _context.getResources().getDisplayMetrics();

        float W = dMetrics.widthPixels; // Screen Width
        float H = dMetrics.heightPixels; // Screen Height

        minZoom = calcMinZoom(W, H);

        setScaleType(ImageView.ScaleType.MATRIX);

        // Only one of px and py is written per call; the other keeps its earlier value. On 480 x
        // 800, a 600 x 1600 image compares 0.8 with 0.5, gets zoom 0.5, and px = (480 - 300) * 1.3
        // = 234. A 960 x 600 non-panoramic image gets py = (800 - 300) * 0.7 = 350.
        if ((W / origImWhith) > (H / origImHeight))
            px = (float) ((W - (origImWhith * minZoom)) * 1.3);
        else if (!isPanoramic)
            py = (float) ((H - (origImHeight * minZoom)) * .7);

        // Starts from the identity, so a reload does not scale on top of the previous image
        matrix.reset();
        matrix.postScale(minZoom, minZoom, px, py);

        setImageMatrix(matrix);
    }
}
