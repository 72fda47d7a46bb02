/*
 * Shows a modal Swing dialog that asks whether incoming income and property records should replace
 * or supplement the records already held in the main machine's database for some candidates and
 * their relatives. The constructor builds the layout and writes the candidate and relative counts,
 * taken from the first two inner lists of its argument, into the caption. It also preselects the
 * supplement option. showDialog blocks until the dialog closes and returns "DEFAULT", "PREDELETE"
 * or the cancel string. Only the continue button changes that result.
 */
package dorleRo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class DlgCompareDI extends JDialog {
	public JRadioButton rdbtnDefault;
	public JRadioButton rdbtnPreDelete;
	private JLabel lblFindFields;
	private final JPanel contentPanel = new JPanel();
	private JButton okButton;
	private JPanel panel_1;

	private Component horizontalStrut;
	private JLabel lblCaption;
	private JButton btnExit;

	/**
	 * Returned when the user leaves without confirming. It is also GetReturnValue's fallback when
	 * neither option is selected.
	 */
	private static String CANCEL_OPTION = "STOP_IMPORT_DI";
	/**
	 * Starts as the cancel value, so the Cancel button or closing the window from its title bar
	 * leaves showDialog reporting cancel.
	 */
	private String returnOption = CANCEL_OPTION;
	/**
	 * Size of the first inner list of the constructor argument, which is shown as the candidate
	 * count in the caption.
	 */
	private int countCands;
	/**
	 * Size of the second inner list, which is shown as the relative count in the caption.
	 */
	private int countRO;

	
	/**
	 * The dialog is made modal before it is made visible, so setVisible blocks the caller until
	 * the dialog is disposed or hidden. Only then is returnOption read.
	 */
	public String showDialog() {
		this.setModal(true);
		this.setVisible(true);
		return returnOption;
	}
	
	/**
	 * Maps the selected radio button to the option string. The constructor preselects
	 * rdbtnDefault, so the final branch is reached only if neither button is selected.
	 */
	private String GetReturnValue() {
		if (rdbtnDefault.isSelected())
			return "DEFAULT";
		else if (rdbtnPreDelete.isSelected())
			return "PREDELETE";
		else 
			return CANCEL_OPTION;
	}
	
	
	/**
	 * idsWithDI must hold at least two lists. Index 0 supplies the candidate count and index 1 the
	 * relative count, and a shorter list makes the get calls below throw.
	 */
	public DlgCompareDI(List<ArrayList<String>> idsWithDI) {
		setAlwaysOnTop(true);
		setTitle("Загрузка сведений о доходах и имуществе");
		setIconImage(Toolkit.getDefaultToolkit().getImage(DlgCompareDI.class.getResource("/dorleRo/images/pfr64.jpg")));
		setBounds(100, 100, 678, 434);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		gbl_contentPanel.columnWidths = new int[]{0, 0};
		gbl_contentPanel.rowHeights = new int[]{60, 76, 130, 0, 0};
		gbl_contentPanel.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		// Only the third row, which holds the options panel, has a nonzero weight, so it alone
		// absorbs extra height when the dialog is resized.
		gbl_contentPanel.rowWeights = new double[]{0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE};
		contentPanel.setLayout(gbl_contentPanel);
		{
			panel_1 = new JPanel();
			GridBagConstraints gbc_panel_1 = new GridBagConstraints();
			gbc_panel_1.insets = new Insets(0, 0, 5, 0);
			gbc_panel_1.fill = GridBagConstraints.BOTH;
			gbc_panel_1.gridx = 0;
			gbc_panel_1.gridy = 0;
			contentPanel.add(panel_1, gbc_panel_1);
			GridBagLayout gbl_panel_1 = new GridBagLayout();
			gbl_panel_1.columnWidths = new int[]{0, 0, 0, 0};
			gbl_panel_1.rowHeights = new int[]{0, 0, 0};
			gbl_panel_1.columnWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
			gbl_panel_1.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
			panel_1.setLayout(gbl_panel_1);
			{
				horizontalStrut = Box.createHorizontalStrut(20);
				GridBagConstraints gbc_horizontalStrut = new GridBagConstraints();
				gbc_horizontalStrut.insets = new Insets(0, 0, 5, 5);
				gbc_horizontalStrut.gridx = 1;
				gbc_horizontalStrut.gridy = 0;
				panel_1.add(horizontalStrut, gbc_horizontalStrut);
			}
			{
				lblCaption = new JLabel("");
				lblCaption.setHorizontalAlignment(SwingConstants.CENTER);
				lblCaption.setFont(new Font("Tahoma", Font.PLAIN, 18));
				GridBagConstraints gbc_lblCaption = new GridBagConstraints();
				gbc_lblCaption.insets = new Insets(0, 10, 0, 10);
				gbc_lblCaption.fill = GridBagConstraints.BOTH;
				gbc_lblCaption.gridwidth = 3;
				gbc_lblCaption.gridx = 0;
				gbc_lblCaption.gridy = 1;
				panel_1.add(lblCaption, gbc_lblCaption);
			}
		}
		{
			// This text is replaced a few lines below before the dialog is shown. Only the later
			// text is ever visible.
			lblFindFields = new JLabel("<html><center>Заменить анкетные данные кандидата<br><bold>_FIODR_?</bold></br></center></html>");
			lblFindFields.setHorizontalAlignment(SwingConstants.CENTER);
			lblFindFields.setFont(new Font("Tahoma", Font.PLAIN, 18));
			GridBagConstraints gbc_lblFindFields = new GridBagConstraints();
			gbc_lblFindFields.fill = GridBagConstraints.HORIZONTAL;
			gbc_lblFindFields.insets = new Insets(5, 0, 5, 0);
			gbc_lblFindFields.gridx = 0;
			gbc_lblFindFields.gridy = 1;
			contentPanel.add(lblFindFields, gbc_lblFindFields);
		}
		lblFindFields.setText("<html><center>Заменить или дополнить имеющиеся сведения о доходах и имуществе для этих кандидатов?</center></html>");
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Выберите требуемое действие", TitledBorder.LEADING, TitledBorder.TOP, UIManager.getFont("TitledBorder.font"), SystemColor.textHighlight));
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(0, 0, 5, 0);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 2;
		contentPanel.add(panel, gbc_panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 0};
		gbl_panel.rowHeights = new int[]{49, 70, 0};
		gbl_panel.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		rdbtnPreDelete = new JRadioButton("<html>Заменить (в этом случае имеющиеся в базе данных основной машины сведения предварительно будут удалены и заменены загружаемыми данными)</html>");
		rdbtnPreDelete.setBackground(Color.WHITE);
		// Clears the bold and italic bits from the current style, so the label renders plain while
		// keeping the look-and-feel's font family and size.
		rdbtnPreDelete.setFont(rdbtnPreDelete.getFont().deriveFont(rdbtnPreDelete.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		
		GridBagConstraints gbc_rdbtnPreDelete = new GridBagConstraints();
		gbc_rdbtnPreDelete.fill = GridBagConstraints.BOTH;
		gbc_rdbtnPreDelete.insets = new Insets(0, 0, 5, 0);
		gbc_rdbtnPreDelete.gridx = 0;
		gbc_rdbtnPreDelete.gridy = 0;
		panel.add(rdbtnPreDelete, gbc_rdbtnPreDelete);
		// The button starts non-focusable; it becomes focusable on its first selection
		rdbtnPreDelete.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if (!rdbtnPreDelete.isFocusable()) {
					rdbtnPreDelete.setFocusable(true);
					rdbtnPreDelete.grabFocus();
				}
			}
		});
				
		rdbtnDefault = new JRadioButton("<html>Дополнить (в этом случае имеющиеся в базе данных основной машины сведения будут дополнены отличающимися (хотя бы на 1 любой символ) загружаемыми данными, соответственно в этом случае в результате возможно дублирование данных)</html>");
		rdbtnDefault.setBackground(Color.WHITE);
		rdbtnDefault.setFont(rdbtnDefault.getFont().deriveFont(rdbtnDefault.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		
		GridBagConstraints gbc_rdbtnDefault = new GridBagConstraints();
		gbc_rdbtnDefault.fill = GridBagConstraints.BOTH;
		gbc_rdbtnDefault.gridx = 0;
		gbc_rdbtnDefault.gridy = 1;
		panel.add(rdbtnDefault, gbc_rdbtnDefault);


		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				okButton = new JButton("Продолжить");
				okButton.setPreferredSize(new Dimension(120, 30));
				okButton.setMinimumSize(new Dimension(120, 30));
				okButton.setMaximumSize(new Dimension(120, 30));
				okButton.setFont(okButton.getFont().deriveFont(okButton.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
				okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// The selection is read before dispose. dispose ends the modal wait in
						// showDialog, which then returns this value.
						returnOption = GetReturnValue();
						dispose();
					}
				});
			}
			{
				btnExit = new JButton("Отмена");
				btnExit.setFont(btnExit.getFont().deriveFont(btnExit.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
				btnExit.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// returnOption is left untouched here, so showDialog returns the cancel
						// value.
						dispose();
					}
				});
				btnExit.setPreferredSize(new Dimension(100, 30));
				btnExit.setMinimumSize(new Dimension(100, 30));
				btnExit.setMaximumSize(new Dimension(100, 30));
				btnExit.setActionCommand("Cancel");
				buttonPane.add(btnExit);
			}
			{
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
			}
			{
				// Pressing Enter anywhere in the dialog triggers the continue button, which
				// confirms the current selection.
				getRootPane().setDefaultButton(okButton);
			}
			// Grouping makes the two options mutually exclusive, so selecting one deselects the
			// other.
			ButtonGroup bg = new ButtonGroup();
			bg.add(rdbtnDefault);
			bg.add(rdbtnPreDelete);

		}
		// The template has two %d placeholders, filled in order by String.format below. For
		// example, inner lists of 3 and 5 ids give a caption naming 3 candidates and 5 relatives.
		lblCaption.setText("<html><center>В загружаемых сведениях содержится информация о доходах и имуществе для %d кандидатов (родственников: %d), для которых в базе данных основной машины уже имеются сведения о доходах и имуществе.</center></html>");
		countCands = idsWithDI.get(0).size();
		countRO = idsWithDI.get(1).size();
		// The counts are read from the label's own text, so the format call must follow the
		// template assignment above.
		lblCaption.setText(String.format(lblCaption.getText(), countCands, countRO));
		// Preselecting this option means that pressing continue without touching anything yields
		// "DEFAULT".
		rdbtnDefault.setSelected(true);
		// Initial focus therefore cannot land on the replace option. The listener attached earlier
		// restores focusability the first time that option is chosen.
		rdbtnPreDelete.setFocusable(false);

	}

}
