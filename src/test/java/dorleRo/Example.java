/*
 * Runs both windows by hand against a seeded database with one VBRS row, one T_UNION row and three
 * TVD districts, then prints the dialog's result and, once the picker window closes, its public
 * fields.
 */
package dorleRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Does the caller's part: opens an in-memory H2 database in Oracle mode, the stand-in for the
 * Oracle server, with okrugs.sql and a few sample rows, then shows both windows.
 */
public class Example {
	static Connection openDatabase() throws SQLException {
		// With no name after mem:, H2 makes a private database that only this connection sees and
		// that is dropped when it closes, so each call starts empty.
		Connection conn = DriverManager.getConnection("jdbc:h2:mem:;MODE=Oracle");
		// frGetOkr commits by itself, as against the real server.
		conn.setAutoCommit(false);
		run(conn, "RUNSCRIPT FROM 'classpath:/dorleRo/okrugs.sql'");
		return conn;
	}

	/**
	 * Binds values to the placeholders in order, starting at index 1, and closes the statement
	 * even when execution fails.
	 */
	static void run(Connection conn, String sql, Object... values) throws SQLException {
		try (PreparedStatement st = conn.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++)
				st.setObject(i + 1, values[i]);
			st.execute();
		}
	}

	/**
	 * num fills both NUMOKR and KOKR, and KOLMAN is always 1; addDistrict(conn, 1, 2, ...) stores
	 * 2 in both columns.
	 */
	static void addDistrict(Connection conn, Object idVbr, Object num, String name, String subjCode, String vidTvd) throws SQLException {
		run(conn, "INSERT INTO TVD (IDVBR, NUMOKR, NAMOKR, KOLMAN, KOKR, SUBJCODE, VIDTVD) VALUES (?, ?, ?, 1, ?, ?, ?)",
				idVbr, num, name, num, subjCode, vidTvd);
	}

	public static void main(String[] args) throws SQLException {
		Connection conn = openDatabase();
		run(conn, "INSERT INTO VBRS (IDVBR, SCHEMAVIB) VALUES (?, ?)", 1, 4);
		run(conn, "INSERT INTO T_UNION (IDUNION, IDVBR, NAMEIZBIROBJ) VALUES (?, ?, ?)", 11, 1, "Городская дума");
		addDistrict(conn, 1, 1, "Центральный", "77", "3");
		addDistrict(conn, 1, 2, "Северный", "77", "3");
		addDistrict(conn, 1, 3, "Южный", "77", "3");

		List<ArrayList<String>> idsWithDI = List.of(new ArrayList<>(List.of("101", "102")), new ArrayList<>(List.of("201")));
		System.out.println("DlgCompareDI: " + new DlgCompareDI(idsWithDI).showDialog());

		// "11" is the IDUNION inserted just above.
		frGetOkr fr = new frGetOkr(conn, "11", "316");
		fr.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				System.out.println("bOk=" + fr.bOk + " sNumOkr=" + fr.sNumOkr + " sNameOkr=" + fr.sNameOkr + " sSubjCode=" + fr.sSubjCode);
				// Closing the picker ends the program; the dialog's result was printed before the
				// picker opened.
				System.exit(0);
			}
		});
		fr.setVisible(true);
	}
}
