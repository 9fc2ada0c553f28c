/* Part of the server replacement: a small working stand-in for the app's backend (see Backend.java). */
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONObject;

/**
 * Files served by GET: uploaded avatars, pictures (a plain picture drawn for each name, in the
 * format its extension names, GIF included; {@code _<w>x<h>} in the name gives its size), coach
 * avatars, and the APK of the server's app version.
 */
final class Downloads {

	private static final String IMAGE_PATH = "/images/";
	private static final Pattern IMAGE_NAME = Pattern.compile("[A-Za-z0-9_]+\\.(png|gif|jpg)");
	private static final Pattern SIZE = Pattern.compile("_(\\d{1,4})x(\\d{1,4})\\.");
	private static final int MAX_SIDE = 2048;

	private Downloads() {
	}

	static String url(String name) {
		return "http://api.drivingschool.example" + IMAGE_PATH + name;
	}

	static String downloadUrl(String file) {
		return "http://api.service.example/download?file=" + file;
	}

	static void register(final Map<String, Route> routes, final State state) {
		routes.put("/trainee/master/avatar", request -> {
			JSONObject coach = state.find("coaches", "master_id", request.param("master_id"));
			return coach == null ? Reply.notFound() : Reply.raw("image/png", picture("master_" + coach.getInt("master_id") + ".png"));
		});

		routes.put("/download", request -> {
			JSONObject version = state.root().getJSONObject("version");
			if (!version.getString("file").equals(request.param("file"))) {
				return Reply.notFound();
			}
			return Reply.raw("application/vnd.android.package-archive", apk(version.getString("latest")));
		});
	}

	/** The route for a path under /images/, or null for any other path. */
	static Route image(final State state, String path) {
		if (!path.startsWith(IMAGE_PATH)) {
			return null;
		}
		final String name = path.substring(IMAGE_PATH.length());
		return request -> {
			byte[] uploaded = state.uploads.get(name);
			if (uploaded != null) {
				return Reply.raw("image/jpeg", uploaded);
			}
			Matcher matcher = IMAGE_NAME.matcher(name);
			if (!matcher.matches()) {
				return Reply.notFound();
			}
			return Reply.raw("image/" + ("jpg".equals(matcher.group(1)) ? "jpeg" : matcher.group(1)), picture(name));
		};
	}

	/** A picture for the name, in the format of its extension: a colour made from the name, framed. */
	static byte[] picture(String name) throws IOException {
		int width = 96;
		int height = 96;
		Matcher size = SIZE.matcher(name);
		if (size.find()) {
			width = Math.min(MAX_SIDE, Math.max(1, Integer.parseInt(size.group(1))));
			height = Math.min(MAX_SIDE, Math.max(1, Integer.parseInt(size.group(2))));
		}
		String format = name.substring(name.lastIndexOf('.') + 1);
		BufferedImage image = new BufferedImage(width, height,
				"png".equals(format) ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(name.hashCode() & 0xffffff));
		g.fillRect(0, 0, width, height);
		g.setColor(Color.WHITE);
		g.drawRect(width / 8, height / 8, width * 3 / 4, height * 3 / 4);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!ImageIO.write(image, "jpg".equals(format) ? "jpeg" : format, out)) {
			throw new IOException("no image writer for " + format);
		}
		return out.toByteArray();
	}

	/** The APK file: a zip archive holding the version it installs. */
	private static byte[] apk(String version) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("assets/version.txt"));
		zip.write(("versionName=" + version + "\n").getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.close();
		return out.toByteArray();
	}
}
