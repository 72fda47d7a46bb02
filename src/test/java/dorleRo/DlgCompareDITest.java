/*
 * Checks a dialog built from two lists of ids: its caption states both list sizes, and each way of
 * closing it makes showDialog return its own string.
 */
package dorleRo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DlgCompareDITest {
	/**
	 * Lists of 3 and 5 ids, so the caption test can tell the two counts apart.
	 */
	private final DlgCompareDI dlg = new DlgCompareDI(List.of(ids(3), ids(5)));

	private static ArrayList<String> ids(int count) {
		return new ArrayList<>(Collections.nCopies(count, "id"));
	}

	/**
	 * The action is queued before showDialog is called, because showDialog returns only after the
	 * dialog has closed, and the action's click is what closes it.
	 */
	private String showAndThen(Runnable action) {
		Gui.whenShown(dlg, action);
		return dlg.showDialog();
	}

	@AfterEach
	void close() {
		dlg.dispose();
	}

	@Test
	void captionShowsBothCounts() {
		assertTrue(Gui.all(dlg, JLabel.class).stream()
				.anyMatch(l -> l.getText().contains("для 3 кандидатов (родственников: 5)")));
	}

	@Test
	void okWithNothingTouchedReturnsDefault() {
		assertEquals("DEFAULT", showAndThen(() -> Gui.button(dlg, "Продолжить").doClick()));
	}

	@Test
	void replaceThenOkReturnsPredelete() {
		assertEquals("PREDELETE", showAndThen(() -> {
			dlg.rdbtnPreDelete.doClick();
			Gui.button(dlg, "Продолжить").doClick();
		}));
	}

	@Test
	void cancelReturnsStopImport() {
		assertEquals("STOP_IMPORT_DI", showAndThen(() -> Gui.button(dlg, "Отмена").doClick()));
	}
}
