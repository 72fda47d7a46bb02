package dorleRo;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Table cell renderer that shows the cell's text aligned as asked ("CENTER" or "LEFT") and wrapped
 * at word boundaries within the column's width.
 */
public class setCellAlignWordWrap extends JTextPane implements TableCellRenderer {
	private SimpleAttributeSet align = new SimpleAttributeSet();

	public setCellAlignWordWrap(String sAlign) {
		StyleConstants.setAlignment(align, "CENTER".equals(sAlign) ? StyleConstants.ALIGN_CENTER : StyleConstants.ALIGN_LEFT);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		setText(value == null ? "" : value.toString());
		getStyledDocument().setParagraphAttributes(0, getDocument().getLength(), align, false);
		setFont(table.getFont());
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		// The text pane wraps its lines at word boundaries within this width.
		setSize(table.getColumnModel().getColumn(column).getWidth(), table.getRowHeight(row));
		return this;
	}
}
