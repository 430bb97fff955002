/*
 * Checks a registration code and, when no valid one is stored, shows a registration dialog that
 * collects the user's details. The constructor tests the code saved in preferences. If that fails,
 * it opens RegistrationUI, which calls finishUI back with the user's choice. When a code is
 * accepted, finishUI stores the details through saveUserInformation. A SendRegistration thread
 * then posts them, with build and system details, as a form to a registration server. Callers read
 * the outcome through registrationSuccessful and uiIsActive.
 */
package com.galdador.xmleditor.license;

import com.galdador.util.CaseConverter;
import com.galdador.xmleditor.common.EditorPreferences;

import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import javax.swing.JOptionPane;

public class RegistrationCodeLogic {

  private RegistrationUI ui;
  private EditorPreferences preferences;
  private boolean freeVersion;
  /**
   * Filled by finishUI from the dialog and read later by saveUserInformation and the
   * SendRegistration thread; code holds the upper-cased form once saved.
   */
  private String firstName, lastName, name, company, email, phone, country, code, newsletter, contact, version, installID;

  private boolean regOk = false;
  private boolean uiActive = true;

  public RegistrationCodeLogic(EditorPreferences pref) {
    preferences = pref;
    // Must be set before validateCode runs below, since only then is the word free accepted as a
    // code.
    freeVersion = true;
    version = "personal";



    // A null preferences object skips the stored-code check, so the dialog always opens, as main
    // relies on.
    if (preferences != null && validateCode(preferences.getProperty("userCode",""))) {
      uiActive = false;
      regOk = true;
    } else {
      uiActive = true;
      ui = new RegistrationUI(this);
      if ( freeVersion ) {
	// In the free version the code field is prefilled with free and hidden, so the required-code
	// check in finishUI passes.
	ui.setCode("free");
	ui.hideCode();
      }
      // center window
      Rectangle r = ui.getGraphicsConfiguration().getBounds();
      // Centers on the screen bounds: a 1280-wide screen and a 400-wide dialog give x = 640 - 200
      // = 440.
      ui.setLocation((int)(r.getWidth()/2.0)-(ui.getWidth()/2),(int)(r.getHeight()/2.0)-(ui.getHeight()/2));
      ui.show();
    }
  }

  /**
   * Leaves every field at its default, so freeVersion is false, preferences and ui are null, and
   * validateCode accepts only 20-character codes.
   */
  public RegistrationCodeLogic(int value) {  }

  public boolean validateCode(String code) {
    CaseConverter caco = new CaseConverter();
    code = caco.toLower(code);

    // The converted code is compared, so free in any case counts here; without freeVersion it
    // falls through to the length check and fails.
    if ( (freeVersion) && (code.equals("free")) ) return true;
    // The layout is 9 + 9 + 2 characters; Long.valueOf with radix 23 throws NumberFormatException
    // for any other character, which finishUI reports as an invalid code.
    if ( code.length() != 20 ) return false;

    // three base-23 parts whose sum must be a multiple of 529 (23 * 23)
    long start = Long.valueOf(code.substring(0,9),23).longValue();
    long end = Long.valueOf(code.substring(9,18),23).longValue();
    long checksum = Long.valueOf(code.substring(18,20),23).longValue();
    // Each 9-digit part is below 23^9, about 1.8e12, so the sum cannot overflow a long; a sum of
    // 530 leaves 530 % 529 = 1 and is rejected.
    long sum = start+end+checksum;
    if ( (sum % 529) == 0 ) return true;
    return false;
  }

  public void finishUI(boolean cancelled) {
    if (cancelled) {
      uiActive = false;
      // Cancelling only closes the dialog; regOk keeps its earlier value.
      ui.dispose();
    } else {
      firstName = ui.getFirstName();
      lastName = ui.getLastName();
      company = ui.getCompany();
      email = ui.getEmail();
      phone = ui.getPhone();
      country = ui.getCountry();
      code = ui.getCode();
      if ( ui.newsletterBoxChecked() )
	newsletter = "true";
      else
	newsletter = "false";
      if ( ui.contactBoxChecked() )
	contact = "true";
      else
	contact = "false";
      
      // The install ID is the current time in milliseconds written in hexadecimal, so it changes
      // on every confirm attempt.
      installID = Long.toHexString(System.currentTimeMillis());

      // Company and phone are optional; after this message the dialog stays open so the user can
      // correct the fields.
      if ( (firstName.equals("")) || (lastName.equals("")) || (email.equals("")) || (code.equals("")) || !ui.countrySelected()) {
	JOptionPane.showMessageDialog(ui,"Please fill in all required fields (*)");
      } else {
	try {
	  if ( validateCode(code) ) {
	    // Saving comes first because it upper-cases the shared code field, which the sender thread
	    // then posts.
	    saveUserInformation();
	    SendRegistration send = new SendRegistration();
	    // The post runs on its own thread so the dialog closes without waiting on the network; its
	    // outcome never changes regOk.
	    Thread th = new Thread(send);
	    th.start();
	    regOk = true;
	    uiActive = false;
	    ui.dispose();
	  } else {
	    JOptionPane.showMessageDialog(ui,"Invalid registration code");
	  }
	} catch(Exception ex) {
	  JOptionPane.showMessageDialog(ui,"Invalid registration code");
	}
      }
    }
  }

  public void saveUserInformation() {
    CaseConverter caco = new CaseConverter();
    code = caco.toUpper(code);
    if ( preferences != null )  {
      preferences.setProperty("userFirstName",firstName);
      preferences.setProperty("userLastName",lastName);
      preferences.setProperty("userCompany",company);
      preferences.setProperty("userEmail",email);
      preferences.setProperty("userPhone",phone);
      preferences.setProperty("userCountry",country);
      preferences.setProperty("userCode",code);
      preferences.setProperty("newsletter",newsletter);
      preferences.setProperty("contact",contact);
      preferences.setProperty("installID",installID);
      preferences.save();
    }
  }

  public static void main(String[] args) {
    new RegistrationCodeLogic(null);
  }

  /**
   * Reads the outer instance's fields when run, so they must be filled before the thread starts.
   */
  public class SendRegistration implements Runnable {
    public void run() {
      String build = "2.2.0";
      String buildDate = "2006/12/01 11:46";
      String buildName = "GaldaDor";

      String ipAddress = "unknown IP";
      // Falls back to the placeholder text when the local host address cannot be resolved.
      try { ipAddress = InetAddress.getLocalHost().getHostAddress(); } catch (Exception e) {}
      String osName = System.getProperty("os.name");
      String osVersion = System.getProperty("os.version");
      String userDir = System.getProperty("user.dir");
      String javaVersion = System.getProperty("java.version");
      String javaHome = System.getProperty("java.home");
      String javaClasspath = System.getProperty("java.class.path");
      // An OutputStreamWriter built without a charset uses the platform default, whose name is
      // reported here.
      String defEncoding = new OutputStreamWriter (new ByteArrayOutputStream ()).getEncoding ();

      String result = "";

      InputStream is = null;
      URLConnection connection = null;
      PrintWriter out = null;
      try {
	String cgiscript = "http://registration.example/product-registration/product-registration.pl";

	URL my_url = new URL(cgiscript);
	connection = my_url.openConnection();
	connection.setDoInput(true);
	connection.setDoOutput(true);
	connection.setUseCaches(false);
	connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
	
	DataOutputStream printout = new DataOutputStream(connection.getOutputStream());
	
	String firstName_ = "firstname="+URLEncoder.encode(firstName, "UTF-8");
	String lastName_ = "&lastname="+URLEncoder.encode(lastName, "UTF-8");
	String company_ = "&company="+URLEncoder.encode(company, "UTF-8");
	String email_ = "&email="+URLEncoder.encode(email, "UTF-8");
	String phone_ = "&phone="+URLEncoder.encode(phone, "UTF-8");
	String country_ = "&country="+URLEncoder.encode(country, "UTF-8");
	String code_ = "&code="+URLEncoder.encode(code, "UTF-8");
	String newsletter_ = "&newsletter="+URLEncoder.encode(newsletter, "UTF-8");
	String contact_ = "&contact="+URLEncoder.encode(contact, "UTF-8");
	String version_ = "&version="+URLEncoder.encode(version, "UTF-8");

	String build_ = "&build="+URLEncoder.encode(build, "UTF-8");
	String buildDate_ = "&builddate="+URLEncoder.encode(buildDate, "UTF-8");
	String buildName_ = "&buildname="+URLEncoder.encode(buildName, "UTF-8");
	String ipAddress_ = "&ipaddress="+URLEncoder.encode(ipAddress, "UTF-8");
	String installID_ = "&installid="+URLEncoder.encode(installID, "UTF-8");
	String osName_ = "&osname="+URLEncoder.encode(osName, "UTF-8");
	String osVersion_ = "&osversion="+URLEncoder.encode(osVersion, "UTF-8");
	String userDir_ = "&userdir="+URLEncoder.encode(userDir, "UTF-8");
	String javaVersion_ = "&javaversion="+URLEncoder.encode(javaVersion, "UTF-8");
	String javaHome_ = "&javahome="+URLEncoder.encode(javaHome, "UTF-8");
	String javaClasspath_ = "&javaclasspath="+URLEncoder.encode(javaClasspath, "UTF-8");
	String defEncoding_ = "&defencoding="+URLEncoder.encode(defEncoding, "UTF-8");

	String verificationString = "&wizard="+URLEncoder.encode("WIZARD_TOKEN","UTF-8");
	String content = firstName_ + lastName_ + company_ + email_ + phone_ + country_ + code_ + newsletter_ + contact_ + version_ + build_ + buildDate_ + buildName_ + ipAddress_ + installID_ + osName_ + osVersion_ + userDir_ + javaVersion_ + javaHome_ + javaClasspath_ + defEncoding_ + verificationString;
	
	// writeBytes keeps only the low byte of each char; the content is URL-encoded ASCII, so
	// nothing is lost.
	printout.writeBytes(content);
	printout.flush();
	printout.close();
	
	// -- Reading response -----------------------------------------------

	is = connection.getInputStream();
	// The reply is read line by line and joined without separators into result.
	BufferedReader in = new BufferedReader(new InputStreamReader(is));
	String line = "";
	while ((line = in.readLine()) != null) {
	  result+=line;
	}
	if (is != null) { is.close();	}
      } catch (Exception e) {
	// Any network or encoding failure is only printed; the registration already counts as done.
	System.out.println("(CGI) Exception:"+e);
      }
    }
  }

  public boolean registrationSuccessful() { return regOk; }
  /**
   * True while the dialog is open; it turns false once the dialog is cancelled or a code is
   * accepted.
   */
  public boolean uiIsActive() { return uiActive; }
}
