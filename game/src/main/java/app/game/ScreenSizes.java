/*
 * Supplies one shared combo-box model of screen sizes, built on first request. Each entry is
 * width, x, height, then a space and a label; the size parsers split it at the first x and the
 * first space.
 */
package app.game;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JDialog;

public final class ScreenSizes extends JDialog {
	private static DefaultComboBoxModel sizeModel = null;
	
	public static DefaultComboBoxModel getSizeModel() {
		if (sizeModel == null) {
			String[] sizes = {
				"96x65 (series 30)",
				"128x128 (series 40)",
				"176x208 (series 60)",
				"640x200 (Series 90)",
				"640x320 (Nokia 7700)",
				"240x320 (Samsung D600)",
				"352x416 (N90)",
				"176x220 (Motorola)",
				"128x160 (Samsung)",
				"208x320 (SonyEricsson)",
				"176x188 (LG M441)",
				"208x208 (P910 / Nokia 6230i)",
			};
			sizeModel = new DefaultComboBoxModel(sizes);
		}
		return sizeModel;
	}
}
