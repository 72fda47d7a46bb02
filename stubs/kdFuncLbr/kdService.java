/*
 * Stand-in for kdService of the larger program's kdFuncLbr library, which cannot be had here.
 * It holds only the two members that the windows of dorleRo call.
 */
package kdFuncLbr;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;

public class kdService {
	/** The log file, in the working directory. */
	private static final String LOG_FILE = "kdFuncLbr.log";

	/** Appends one line (line breaks in the message become spaces) with the date and time, the code, the source and the message to the log file. */
	public void WriteLog(String code, String source, String message) {
		try (FileWriter log = new FileWriter(LOG_FILE, StandardCharsets.UTF_8, true)) {
			log.write(LocalDateTime.now() + "\t" + code + "\t" + source + "\t" + String.valueOf(message).replaceAll("\\R", " ") + System.lineSeparator());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Gives every control of the window a plain font: bold and italic cleared, same family and size. */
	public void SetCustomControlView(Container window) {
		for (Component control : window.getComponents()) {
			Font font = control.getFont();
			if (font != null)
				control.setFont(font.deriveFont(font.getStyle() & ~Font.BOLD & ~Font.ITALIC));
			if (control instanceof Container)
				SetCustomControlView((Container) control);
		}
	}
}
