/*
 * A text field that turns its text red while it does not look like an email address, and clears it
 * when focus is lost for good with an invalid entry. The static check needs a known suffix after
 * the last dot and an "@" that is neither the first nor the last character. Suffixes come from a
 * shared table that the first constructor call builds from the embedded list. Until an instance
 * exists that table is null, so the static checks return false. Key releases and every setText
 * recolor the field, and a permanent loss of focus runs verify.
 */
package com.galdador.xmleditor.swing;

import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.swing.JTextField;

public class EmailTextField extends JTextField {

	/**
	 * Foreground captured at construction; it is put back whenever the text validates.
	 */
	Color defaultColor;
	final Color invalidColor = Color.red;

	/**
	 * One entry per newline-separated line. The first whitespace-separated token, a lowercase
	 * suffix with its leading dot, becomes the lookup key. No line is blank, so putLine always
	 * finds a token.
	 */
	private static String domainNames = ".aero Aviation \n" + ".biz Business Organizations \n"
			+ ".com Commercial \n" + ".coop Co-Operative Organizations \n" + ".edu Educational \n"
			+ ".gov US Government \n" + ".info Open TLD \n" + ".int International Organizations \n"
			+ ".mil US Dept of Defense \n" + ".museum Museums \n" + ".name Personal \n" + ".net Networks \n"
			+ ".org Organizations \n" + ".ac Ascension Island \n" + ".ad Andorra \n" + ".ae United Arab Emirates \n"
			+ ".af Afghanistan \n" + ".ag Antigua and Barbuda \n" + ".ai Anguilla \n" + ".al Albania \n"
			+ ".am Armenia \n" + ".an Netherlands Antilles \n" + ".ao Angola \n" + ".aq Antarctica \n"
			+ ".ar Argentina \n" + ".as American Samoa \n" + ".at Austria \n" + ".au Australia \n" + ".aw Aruba \n"
			+ ".az Azerbaijan \n" + ".ba Bosnia and Herzegovina \n" + ".bb Barbados \n" + ".bd Bangladesh \n"
			+ ".be Belgium \n" + ".bf Burkina Faso \n" + ".bg Bulgaria \n" + ".bh Bahrain \n" + ".bi Burundi \n"
			+ ".bj Benin \n" + ".bm Bermuda \n" + ".bn Brunei Darussalam \n" + ".bo Bolivia \n" + ".br Brazil \n"
			+ ".bs Bahamas \n" + ".bt Bhutan \n" + ".bv Bouvet Island \n" + ".bw Botswana \n" + ".by Belarus \n"
			+ ".bz Belize \n" + ".ca Canada \n" + ".cc Cocos (Keeling) Islands \n"
			+ ".cd Congo, Democratic republic of the (former Zaire) \n" + ".cf Central African Republic \n"
			+ ".cg Congo, Republic of \n" + ".ch Switzerland \n" + ".ci Cote Ivoire \n" + ".ck Cook Islands \n"
			+ ".cl Chile \n" + ".cm Cameroon \n" + ".cn China \n" + ".co Colombia \n" + ".cr Costa Rica \n"
			+ ".cs Czechoslovakia (former - non-existing) \n" + ".cu Cuba \n" + ".cv Cape Verde \n"
			+ ".cx Christmas Island \n" + ".cy Cyprus \n" + ".cz Czech Republic \n" + ".de Germany \n"
			+ ".dj Djibouti \n" + ".dk Denmark \n" + ".dm Dominica \n" + ".do Dominican Republic \n"
			+ ".dz Algeria \n" + ".ec Ecuador \n" + ".ee Estonia \n" + ".eg Egypt \n" + ".eh Western Sahara \n"
			+ ".er Eritrea \n" + ".es Spain \n" + ".et Ethiopia \n" + ".fi Finland \n" + ".fj Fiji \n"
			+ ".fk Falkland Islands \n" + ".fm Micronesia \n" + ".fo Faroe Islands \n" + ".fr France \n"
			+ ".ga Gabon \n" + ".gb United Kingdom \n" + ".gd Grenada \n" + ".ge Georgia \n"
			+ ".gf French Guiana \n" + ".gg Guernsey \n" + ".gh Ghana \n" + ".gi Gibraltar \n"
			+ ".gl Greenland \n" + ".gm Gambia \n" + ".gn Guinea \n" + ".gp Guadeloupe \n"
			+ ".gq Equatorial Guinea \n" + ".gr Greece \n" + ".gs South Georgia and the South Sandwich Islands \n"
			+ ".gt Guatemala \n" + ".gu Guam \n" + ".gw Guinea-Bissau \n" + ".gy Guyana \n" + ".hk Hong Kong \n"
			+ ".hm Heard and McDonald Islands \n" + ".hn Honduras \n" + ".hr Croatia \n" + ".ht Haiti \n"
			+ ".hu Hungary \n" + ".id Indonesia \n" + ".ie Ireland \n" + ".il Israel \n" + ".im Isle of Man \n"
			+ ".in India \n" + ".io British Indian Ocean Territory \n" + ".iq Iraq \n" + ".ir Iran \n"
			+ ".is Iceland \n" + ".it Italy \n" + ".je Jersey \n" + ".jm Jamaica \n" + ".jo Jordan \n"
			+ ".jp Japan \n" + ".ke Kenya \n" + ".kg Kyrgyzstan \n" + ".kh Cambodia \n" + ".ki Kiribati \n"
			+ ".km Comoros \n" + ".kn Saint Kitts and Nevis \n" + ".kp Korea, Democratic People Republic of \n"
			+ ".kr Korea, Republic of \n" + ".kw Kuwait \n" + ".ky Cayman Islands \n" + ".kz Kazakhstan \n"
			+ ".la Lao People Democratic Republic \n" + ".lb Lebanon \n" + ".lc Saint Lucia \n"
			+ ".li Liechtenstein \n" + ".lk Sri Lanka \n" + ".lr Liberia \n" + ".ls Lesotho \n" + ".lt Lithuania \n"
			+ ".lu Luxembourg \n" + ".lv Latvia \n" + ".ly Libyan Arab Jamahiriya \n" + ".ma Morocco \n"
			+ ".mc Monaco \n" + ".md Moldova \n" + ".mg Madagascar \n" + ".mh Marshall Islands \n"
			+ ".mk Macedonia \n" + ".ml Mali \n" + ".mm Myanmar\n" + ".mn Mongolia \n" + ".mo Macau \n"
			+ ".mp Northern Mariana Islands \n" + ".mq Martinique \n" + ".mr Mauritania \n" + ".ms Montserrat \n"
			+ ".mt Malta \n" + ".mu Mauritius \n" + ".mv Maldives \n" + ".mw Malawi \n" + ".mx Mexico \n"
			+ ".my Malaysia \n" + ".mz Mozambique \n" + ".na Namibia \n" + ".nc New Caledonia \n" + ".ne Niger \n"
			+ ".nf Norfolk Island \n" + ".ng Nigeria \n" + ".ni Nicaragua \n" + ".nl The Netherlands \n"
			+ ".no Norway \n" + ".np Nepal \n" + ".nr Nauru \n" + ".nu Niue \n" + ".nz New Zealand \n"
			+ ".om Oman \n" + ".pa Panama \n" + ".pe Peru \n" + ".pf French Polynesia \n" + ".pg Papua New Guinea \n"
			+ ".ph Philippines \n" + ".pk Pakistan \n" + ".pl Poland \n" + ".pm St. Pierre and Miquelon \n"
			+ ".pn Pitcairn \n" + ".pr Puerto Rico \n" + ".ps Palestine \n" + ".pt Portugal \n" + ".pw Palau \n"
			+ ".py Paraguay \n" + ".qa Qatar \n" + ".re Reunion \n" + ".ro Romania \n" + ".ru Russia \n"
			+ ".rw Rwanda \n" + ".sa Saudi Arabia \n" + ".sb Solomon Islands \n" + ".sc Seychelles \n"
			+ ".sd Sudan \n" + ".se Sweden \n" + ".sg Singapore \n" + ".sh St. Helena \n" + ".si Slovenia \n"
			+ ".sj Svalbard and Jan Mayen Islands \n" + ".sk Slovakia \n" + ".sl Sierra Leone \n"
			+ ".sm San Marino \n" + ".sn Senegal \n" + ".so Somalia \n" + ".sr Surinam \n"
			+ ".st Sao Tome and Principe \n" + ".su USSR (former) \n" + ".sv El Salvador \n"
			+ ".sy Syrian Arab Republic \n" + ".sz Swaziland \n" + ".tc The Turks & Caicos Islands \n"
			+ ".td Chad \n" + ".tf French Southern Territories \n" + ".tg Togo \n" + ".th Thailand \n"
			+ ".tj Tajikistan \n" + ".tk Tokelau \n" + ".tm Turkmenistan \n" + ".tn Tunisia \n" + ".to Tonga \n"
			+ ".tp East Timor \n" + ".tr Turkey\n" + ".tt Trinidad and Tobago \n" + ".tv Tuvalu \n"
			+ ".tw Taiwan \n" + ".tz Tanzania \n" + ".ua Ukraine \n" + ".ug Uganda \n"
			+ ".uk United Kingdom \n" + ".um United States Minor Outlying Islands \n" + ".us United States \n"
			+ ".uy Uruguay \n" + ".uz Uzbekistan \n" + ".va Holy See (Vatican City State) \n"
			+ ".vc Saint Vincent and the Grenadines \n" + ".ve Venezuela \n" + ".vg Virgin Islands British \n"
			+ ".vi Virgin Islands U.S \n" + ".vn Vietnam \n" + ".vu Vanuatu \n"
			+ ".wf Wallis and Futuna Islands \n" + ".ws Samoa \n" + ".ye Yemen \n" + ".yt Mayotte \n"
			+ ".yu Yugoslavia \n" + ".za South Africa \n" + ".zm Zambia \n"
			+ ".zr Zaire (non-existent, see Congo) \n" + ".zw Zimbabwe " + "";

	public EmailTextField() {
		// Builds the shared suffix table on the first construction only; later instances reuse it.
		initDomain();
		// Read before any recolor, so the color for valid text is the field's original foreground.
		defaultColor = getForeground();
		// Recolors on key release, after the keystroke has reached the text.
		addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				EmailTextField field = (EmailTextField) e.getSource();
				field.updateColor();
			}
		});

		addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				// Temporary losses, such as when the window is deactivated, are ignored so a
				// half-typed address is not wiped.
				if (e.isTemporary())
					return;
				EmailTextField field = (EmailTextField) e.getSource();
				field.verify();
			}
		});
	}


	/**
	 * Overridden so text set from code recolors the field just as typing does; verify's own
	 * clearing also goes through here.
	 */
	public void setText( String text) {
		   super.setText( text);
		   updateColor();
	}

	public boolean isValidEmail(){
		return isValidEmail(getText());
	}

	protected void verify()
	  {
	    // An invalid entry is erased outright; the clear goes through the overridden setText, so
	    // the field ends red for the empty text.
	    if( !isValidEmail( getText()))    // Text doesn't parse.
	    {
	      setText( "");
	    }
	    // Text was OK, but may need trimmed as well.
	    String text = super.getText();
	    // super.setText skips updateColor; trimming cannot change validity because isValidEmail
	    // trims before it checks.
	    super.setText( text.trim());
	  }  // End method verify



	protected void updateColor() {
		if (isValidEmail(getText()))
			setForeground(defaultColor);
		else
			setForeground(invalidColor);
		// updateUI reinstalls the UI delegate, so the caret and selection are captured first and
		// restored afterwards.
		int pos = getCaretPosition();
		int s0 = getSelectionStart();
		int s1 = getSelectionEnd();
		updateUI();
		setCaretPosition(pos);
		// The smaller saved bound is applied as the start, so the restored selection is never
		// inverted.
		if (s0 > s1) {
			setSelectionStart(s1);
			setSelectionEnd(s0);
		} else {
			setSelectionStart(s0);
			setSelectionEnd(s1);
		}

	}

	static boolean isValidEmail(String text) {
		text = text.trim();
		// is the domain ok
		int l = text.lastIndexOf(".");
		boolean domain = false;
		// With a dot at index 0 or no dot at all, domain stays false and the address is rejected.
		if (l > 0) domain = checkDomain(text.substring(l));
		  if (!domain) return false;

		int i = text.indexOf("@");
		if (i >= 1 && i < text.length() - 1) {
			return true;
		}
		return false;
	}



	/**
	 * Suffix table shared by all instances, keyed by the lowercase dotted suffix, with the whole
	 * source line as value; null until initDomain first runs.
	 */
	private static HashMap domains = null;

	/**
	 * Check whether the domain is ok
	 */
	static public boolean checkDomain(String domain) {
		// Accepts the suffix with or without its dot and in any case: "COM" and ".com" both become
		// ".com" before the lookup.
		if (!domain.startsWith(".")) domain = "." + domain;
		domain = domain.toLowerCase();
		if (domains == null) return false;

		Object o = domains.get(domain);
		if (o != null) return true;
		return false;
	}



	private static void initDomain() {
		// The guard stops later constructor calls from rebuilding the table.
		if (domains != null) return;
		domains = new HashMap();
		String result = "";
		String tokens[] = domainNames.split("\n");
		for (int i = 0; i < tokens.length; i++){
			putLine(tokens[i]);
		}
	}

	/**
	 * Keys the line by its text before the first whitespace, so ".ac Ascension Island " is stored
	 * under ".ac"; a repeated key would replace the earlier line.
	 */
	protected static void putLine(String line) {

		StringTokenizer stz = new StringTokenizer(line);
		String domain = stz.nextToken();
		domains.put(domain, line);
	}
}
