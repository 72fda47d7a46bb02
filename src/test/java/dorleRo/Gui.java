package dorleRo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.function.Executable;

/** What the tests use to find controls in a window and to answer its message boxes. */
final class Gui {
	static <T extends Component> List<T> all(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(all((Container) c, type));
		}
		return found;
	}

	static AbstractButton button(Container root, String text) {
		return all(root, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
	}

	/** Runs action on the event thread once window is on screen, while the caller waits on it. */
	static void whenShown(Window window, Runnable action) {
		CompletableFuture.runAsync(() -> {
			await(() -> window.isShowing() ? window : null);
			SwingUtilities.invokeLater(action);
		});
	}

	/** Does action, which opens a message box, closes that box and returns its message. */
	static String closeMessage(Executable action) throws Throwable {
		CompletableFuture<String> message = CompletableFuture.supplyAsync(() -> {
			JOptionPane pane = await(() -> {
				for (Window w : Window.getWindows())
					for (JOptionPane shown : all(w, JOptionPane.class))
						if (w.isShowing())
							return shown;
				return null;
			});
			SwingUtilities.invokeLater(() -> SwingUtilities.getWindowAncestor(pane).dispose());
			return pane.getMessage().toString();
		});
		action.execute();
		return message.get();
	}

	private static <T> T await(Supplier<T> found) {
		for (int i = 0; i < 200; i++) {
			T t = found.get();
			if (t != null)
				return t;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
		}
		throw new IllegalStateException("not shown within 10 s");
	}
}
