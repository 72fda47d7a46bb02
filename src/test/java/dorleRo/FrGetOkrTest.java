/*
 * Tests the district picker window against a fresh in-memory database for each test, seeded with
 * districts in mixed order, one with VIDTVD "2" and one with no number. Every window goes through
 * open, which records it so that close can dispose them all on the event thread before the
 * connection closes. Helpers read a table column in shown order and count OKRUGS_MAKET rows. With
 * these, the tests check what is listed, what the first opening stores, and what the public fields
 * hold after OK, double click, Выход or closing the window.
 */
package dorleRo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class FrGetOkrTest {
	/**
	 * The same file the log writer appends to; the bad-pattern test counts its lines before and
	 * after.
	 */
	private static final Path LOG = Path.of("kdFuncLbr.log");
	private Connection conn;
	private final List<frGetOkr> opened = new ArrayList<>();

	@BeforeEach
	void database() throws SQLException {
		conn = Example.openDatabase();
		Example.run(conn, "INSERT INTO VBRS (IDVBR, SCHEMAVIB) VALUES (?, ?)", 1, 4);
		Example.run(conn, "INSERT INTO T_UNION (IDUNION, IDVBR, NAMEIZBIROBJ) VALUES (?, ?, ?)", 11, 1, "Дума");
		// Numbers are inserted as 2, 10, 1, but the tests expect the rows shown in the order 1, 2,
		// 10, the VIDTVD "2" district left out and the unnumbered one last with an empty number.
		Example.addDistrict(conn, 1, 2, "Северный", "77", "3");
		Example.addDistrict(conn, 1, 10, "Южный", "78", "3");
		Example.addDistrict(conn, 1, 1, "Центральный", "77", "3");
		Example.addDistrict(conn, 1, 5, "Областной", "77", "2");
		Example.addDistrict(conn, 1, null, "Без номера", "77", "3");
	}

	@AfterEach
	void close() throws Exception {
		onEdt(() -> opened.forEach(frGetOkr::dispose));
		conn.close();
	}

	/**
	 * Anything thrown on the event thread comes back as an AssertionError, which fails the test on
	 * the calling thread.
	 */
	private static void onEdt(Executable action) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				action.execute();
			} catch (Throwable e) {
				throw new AssertionError(e);
			}
		});
	}

	/**
	 * The window is built on the test thread but shown on the event thread.
	 */
	private frGetOkr open(String idUnion, String shifr) throws Exception {
		frGetOkr fr = new frGetOkr(conn, idUnion, shifr);
		opened.add(fr);
		onEdt(() -> fr.setVisible(true));
		return fr;
	}

	private static JTable table(frGetOkr fr) {
		return Gui.all(fr, JTable.class).get(0);
	}

	/** The values of one column, in the order the table shows its rows. */
	private static List<String> column(frGetOkr fr, int col) {
		JTable table = table(fr);
		List<String> values = new ArrayList<>();
		// getValueAt takes view rows, so the list follows the table's shown order, not the
		// model's.
		for (int row = 0; row < table.getRowCount(); row++)
			values.add(table.getValueAt(row, col).toString());
		return values;
	}

	private int layoutRows() throws SQLException {
		try (ResultSet rs = conn.createStatement().executeQuery("SELECT COUNT(*) FROM OKRUGS_MAKET")) {
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	void firstOpeningFillsLayoutAndOkReturnsSelectedRow() throws Exception {
		// A district with no name and no subject code; the test expects its name cell to show an
		// empty string.
		Example.addDistrict(conn, 1, 7, null, null, "3");
		frGetOkr fr = open("11", "100");
		assertEquals(List.of("1", "2", "7", "10", ""), column(fr, 0));
		assertEquals(List.of("Центральный", "Северный", "", "Южный", ""), column(fr, 1));
		// Only four rows are stored, although five are shown.
		assertEquals(4, layoutRows());
		JTable table = table(fr);
		onEdt(() -> {
			// View row 3 is district 10, so OK must return 10, Южный and subject code 78.
			table.setRowSelectionInterval(3, 3);
			Gui.button(fr, "OK").doClick();
		});
		assertTrue(fr.bOk);
		assertEquals(List.of("10", "Южный", "78"), List.of(fr.sNumOkr, fr.sNameOkr, fr.sSubjCode));
		// Not displayable means that OK disposed the window.
		assertFalse(fr.isDisplayable());
	}

	@Test
	void laterOpeningReadsStoredLayoutAndDoubleClickChooses() throws Exception {
		open("11", "100");
		// Added after the first opening, so its absence below shows that the second opening reads
		// the stored layout rather than TVD.
		Example.addDistrict(conn, 1, 3, "Новый", "77", "3");
		frGetOkr fr = open("11", "100");
		assertEquals(List.of("1", "2", "10", ""), column(fr, 0));
		JTable table = table(fr);
		onEdt(() -> {
			table.setRowSelectionInterval(0, 0);
			// A click count of 2 on the selected first row acts as a double click and chooses
			// Центральный.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
		});
		assertTrue(fr.bOk);
		assertEquals(List.of("1", "Центральный", "77"), List.of(fr.sNumOkr, fr.sNameOkr, fr.sSubjCode));
	}

	@Test
	void okWithoutSelectionAsksForRowAndExitChoosesNothing() throws Throwable {
		frGetOkr fr = open("11", "100");
		// OK with no row selected shows a message and leaves the window open with bOk false.
		assertEquals("Выберите строку из списка", Gui.closeMessage(() -> onEdt(() -> Gui.button(fr, "OK").doClick())));
		assertFalse(fr.bOk);
		assertTrue(fr.isDisplayable());
		onEdt(() -> Gui.button(fr, "Выход").doClick());
		assertFalse(fr.bOk);
		assertFalse(fr.isDisplayable());
		frGetOkr closed = open("11", "100");
		// Closing the window from the title bar is the third way out, and it also leaves bOk
		// false.
		onEdt(() -> closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)));
		assertFalse(closed.bOk);
		assertFalse(closed.isDisplayable());
	}

	@Test
	void searchFiltersByNameOrNumberAndReportsBadPattern() throws Throwable {
		frGetOkr fr = open("11", "100");
		JTextField search = Gui.all(fr, JTextField.class).get(0);
		// Upper-case text finds Центральный, and "10" matches only district 10, not district 1.
		onEdt(() -> search.setText("ЦЕНТР"));
		assertEquals(List.of("Центральный"), column(fr, 1));
		onEdt(() -> search.setText("10"));
		assertEquals(List.of("10"), column(fr, 0));
		// The log file persists between runs, so only the one line that the bad pattern "(" adds
		// is counted.
		long logLines = Files.exists(LOG) ? Files.readAllLines(LOG, StandardCharsets.UTF_8).size() : 0;
		assertEquals("Bad regex pattern", Gui.closeMessage(() -> onEdt(() -> search.setText("("))));
		List<String> log = Files.readAllLines(LOG, StandardCharsets.UTF_8);
		assertEquals(logLines + 1, log.size());
		assertTrue(log.get(log.size() - 1).contains("KDL_I_002"));
	}

	@Test
	void shifr316AddsUnifiedDistrict() throws Exception {
		frGetOkr fr = open("11", "316");
		// For shifr 316, the tests expect an extra district 0 after 10 and before the unnumbered
		// row.
		assertEquals(List.of("1", "2", "10", "0", ""), column(fr, 0));
		assertEquals("Единый мажоритарный округ", column(fr, 1).get(3));
	}

	@Test
	void cellsAreAlignedAsSetAndShowSelection() throws Exception {
		JTable table = table(open("11", "100"));
		onEdt(() -> table.setRowSelectionInterval(0, 0));
		// prepareRenderer applies the selection, so the selected row 0 takes the selection
		// background, while row 1 keeps the table background.
		JTextPane number = (JTextPane) table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0);
		assertEquals(StyleConstants.ALIGN_CENTER, StyleConstants.getAlignment(number.getStyledDocument().getParagraphElement(0).getAttributes()));
		assertEquals(table.getSelectionBackground(), number.getBackground());
		JTextPane name = (JTextPane) table.prepareRenderer(table.getCellRenderer(1, 1), 1, 1);
		assertEquals(StyleConstants.ALIGN_LEFT, StyleConstants.getAlignment(name.getStyledDocument().getParagraphElement(0).getAttributes()));
		assertEquals(table.getBackground(), name.getBackground());
	}

	@Test
	void missingIdOrDatabaseErrorOpensWithNoRows() throws Throwable {
		// An array lets the lambda hand the opened window back to the test.
		frGetOkr[] fr = new frGetOkr[1];
		// Without an id, the window reports the error but still opens with an empty five-column
		// table.
		String message = Gui.closeMessage(() -> fr[0] = open(null, "316"));
		assertTrue(message.startsWith("Ошибка определения идентификатора"));
		assertEquals(0, table(fr[0]).getRowCount());
		assertEquals(5, table(fr[0]).getColumnCount());
		// With the layout table gone, the next opening still builds its five columns.
		Example.run(conn, "DROP TABLE OKRUGS_MAKET");
		assertEquals(5, table(open("11", "100")).getColumnCount());
	}
}
