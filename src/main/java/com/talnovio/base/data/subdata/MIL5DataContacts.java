package com.talnovio.base.data.subdata;

/**
 * The Dial, OpenMail and OpenLink fields are kept apart from the Text fields, so the shown text
 * may differ from the number or address that is acted on.
 */
public class MIL5DataContacts {

	public String _title;        //title
	public String _mobileTitle;  //MobileTitle
	public String _phone1Title;  //Phone1Title
	public String _phone2Title;  //Phone2Title
	public String _faxTitle;     //FaxTitle
	public String _emailTitle;   //EmailTitle
	public String _urlTitle;     //URLTitle
	public String _streetAddressTitle; //StreetAddressTitle
	
	public String _img;          //image
	public String _mobileText;   //MobileText
	public String _mobileDial;   //MobileDial
	public String _mobileImg;    //MobileImg
	public String _phone1Text;   //Phone1Text
	public String _phone1Dial;   //Phone1Dial
	public String _phone1Img;    //Phone1Img
	public String _phone2Text;   //Phone2Text
	public String _phone2Dial;   //Phone2Dial
	public String _phone2Img;    //Phone2Img
	public String _faxText;      //FaxText
	public String _faxDial;      //FaxDial
	public String _faxImg;       //FaxImg
	public String _emailText;    //EmailText
	public String _emailOpenMail;//EmailOpenMailUrl
	public String _emailSubject; //EmailMailSubject
	public String _emailImg;     //EmailImg
	public String _urlText;      //URLText
	public String _urlOpenLink;  //URLOpenLink
	public String _urlImg;       //URLImg
	public String _streetAddressLine1; //StreetAddressLine1
	public String _streetAddressLine2; //StreetAddressLine2
	public String _streetAddressLine3; //StreetAddressLine3
	public String _streetAddressCountry; //StreetAddressCountry
	public String _streetAddressZipCode; //StreetAddressZipCode
	public String _streetAddressZipArea; //StreetAddressZipArea
	
	public String _imgSeparator; //imageseparator
    
    /**
     * Every field starts null, so a contact with only some channels leaves the rest null and each
     * must be checked before display.
     */
    public MIL5DataContacts() {		
    }
}
