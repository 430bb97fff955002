/*
 * Stand-in for a web browser with a Java plug-in (Maxdox stubs/applethost), for machines that have
 * none: it does the browser's part for the page written by File > Export > Applet and no more. It
 * reads the <APPLET> tag of the exported .html, loads its archive (.jar) with a URLClassLoader,
 * gives the applet its <PARAM> values through an AppletStub, calls init() and start(), and shows
 * it in a window of the tag's width and height. java.applet is deprecated but present in JDK 17.
 *
 *   java stubs/applethost/AppletHost.java <dir>/<name>.html
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.JFrame;

@SuppressWarnings("removal")
public class AppletHost {
	public static void main(String[] args) throws Exception {
		File html = new File(args[0]).getAbsoluteFile();
		String page = new String(Files.readAllBytes(html.toPath()), "UTF-8");
		Matcher tag = Pattern.compile("<APPLET(.*?)>(.*?)</APPLET>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(page);
		if (!tag.find())
			throw new IllegalArgumentException("no <APPLET> tag in " + html);
		Map<String, String> attrs = new HashMap<>(), params = new HashMap<>();
		Matcher m = Pattern.compile("(\\w+)\\s*=\\s*(\"[^\"]*\"|\\S+)").matcher(tag.group(1));
		while (m.find())
			attrs.put(m.group(1).toLowerCase(), m.group(2).replace("\"", ""));
		m = Pattern.compile("<PARAM\\s+name\\s*=\\s*\"([^\"]*)\"\\s+value\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(tag.group(2));
		while (m.find())
			params.put(m.group(1).toLowerCase(), m.group(2));

		URL documentBase = html.toURI().toURL();
		URL codeBase = new URL(documentBase, attrs.getOrDefault("codebase", ".") + "/");
		ClassLoader loader = new URLClassLoader(new URL[] {new URL(codeBase, attrs.get("archive"))}, AppletHost.class.getClassLoader());
		// the plug-in runs an applet with its own class loader as the context class loader
		Thread.currentThread().setContextClassLoader(loader);
		Applet applet = (Applet) loader.loadClass(attrs.get("code").replaceAll("\\.class$", "")).getDeclaredConstructor().newInstance();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return documentBase; }
			public URL getCodeBase() { return codeBase; }
			public String getParameter(String name) { return params.get(name.toLowerCase()); }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) { }
		});

		JFrame frame = new JFrame(attrs.getOrDefault("name", html.getName()));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		applet.setPreferredSize(new java.awt.Dimension(Integer.parseInt(attrs.get("width")), Integer.parseInt(attrs.get("height"))));
		frame.add(applet);
		frame.pack();
		applet.init();
		applet.start();
		frame.validate();
		frame.setVisible(true);
	}
}
