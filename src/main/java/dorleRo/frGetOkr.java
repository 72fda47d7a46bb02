/*
 * Shows a window listing rows of OKRUGS_MAKET for the selection tied to a union id, lets the user
 * narrow them by typing, and hands the chosen row back through public fields. The constructor
 * first reads the selection id and scheme for the union id. If OKRUGS_MAKET has no rows for that
 * id, it fills them from TVD. It then loads those rows into a read-only five-column model whose
 * hidden last column holds a search key, and the row sorter filters on that key as the search text
 * changes. OK or a double-click copies columns 0, 1 and 3 of the selected row into sNumOkr,
 * sNameOkr and sSubjCode and sets bOk before disposing, while Esc, Выход and closing only dispose,
 * so a caller tells a choice from a cancel by reading bOk after the window closes.
 */
package dorleRo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Objects;
import java.util.regex.PatternSyntaxException;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.RowFilter;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import kdFuncLbr.kdService;

public class frGetOkr extends JFrame {
	private JPanel contentPane;
  private JButton btnOk;
  /**
   * Filled only by the OK handler, from the selected row's columns 0, 1 and 3 respectively.
   */
  public String sNumOkr;
  public String sNameOkr;
  public String sSubjCode;
  /**
   * Becomes true only when OK runs with a row selected; any other way of closing leaves it false.
   */
  public boolean bOk = false;
  private JTable table;
  /**
   * Built over tm after all rows are added; searchField swaps its row filter.
   */
  private TableRowSorter<DefaultTableModel> sorter;
  private kdService Service = new kdService();
  /**
   * The fifth title names the hidden search-key column that the filter matches against.
   */
  private String ColTitles[] = new String[]{"<html><center>№<br>округа</center></html>","<html><center>Наименование округа</center></html>",
		  "<html><center>Количество<br>замещаемых<br>мандатов</center></html>","<html><center>Код<br>субъекта</center></html>", "non case sensitive search"};
  private DefaultTableModel tm = null;
  /**
   * Set from the first query's idVBR and bound as the parameter of every later OKRUGS_MAKET and
   * TVD statement; stays empty if that query fails.
   */
  private String sIdVib = "";
  private String sShifr = "";
  /**
   * Compared against "4", "5" and "7" to decide whether the extra row with number "0" is added.
   */
  private String sShemaVib = "";
  private JTextField textFieldSearch;

  /**
   * Runs on every insert, remove or change in the search field. Empty text clears the filter so
   * all rows show. Otherwise the text becomes a case-insensitive regex that must be found anywhere
   * in column 4, so typing "ный1" keeps a row whose key is "северный12". A text that does not
   * compile as a regex is logged and reported, and the previous filter stays in place.
   */
  private void searchField(DocumentEvent evt) {
      String text = textFieldSearch.getText().toLowerCase();
      if (text.length() == 0) {
          sorter.setRowFilter(null);
      } else {
          try {
              sorter.setRowFilter(RowFilter.regexFilter("(?i)" + text, 4));
          } catch (PatternSyntaxException pse) {
              Service.WriteLog("KDL_I_002", "frGetOkr", pse.getMessage());
              JOptionPane.showMessageDialog(null, "Bad regex pattern", "Bad regex pattern", JOptionPane.ERROR_MESSAGE);
          }
      }
  }

  public frGetOkr(Connection DBConn, String sIDUnion, String shifrPrm ){
    sShifr = shifrPrm;
    // обработчик клавиши ESC
    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ClickESC");
    getRootPane().getActionMap().put("ClickESC", new AbstractAction() {
    	private static final long serialVersionUID = 9163713956259398035L;
    	public void actionPerformed(ActionEvent e) {
          dispose();
      }
    });
    setIconImage(Toolkit.getDefaultToolkit().getImage(frGetOkr.class.getResource("/dorleRo/images/pfr64.jpg")));
    setTitle("Выберите округ");
    // Closing through the title bar, like Esc, "Выход" and OK, only disposes this window.
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    setBounds(100, 100, 524, 453);
    contentPane = new JPanel();
    contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
    setContentPane(contentPane);
    GridBagLayout gbl_contentPane = new GridBagLayout();
    gbl_contentPane.columnWidths = new int[]{0, 0, 0};
    // Row 1, the table, carries all the extra height (weight 1.0), while the strut row and the
    // button row keep their sizes.
    gbl_contentPane.rowHeights = new int[]{26, 0, 50, 0};
    gbl_contentPane.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
    gbl_contentPane.rowWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
    contentPane.setLayout(gbl_contentPane);
    
    Component verticalStrut = Box.createVerticalStrut(20);
    GridBagConstraints gbc_verticalStrut = new GridBagConstraints();
    gbc_verticalStrut.insets = new Insets(0, 0, 5, 5);
    gbc_verticalStrut.gridx = 0;
    gbc_verticalStrut.gridy = 0;
    contentPane.add(verticalStrut, gbc_verticalStrut);
    
    JScrollPane scrollPane = new JScrollPane();
    GridBagConstraints gbc_scrollPane = new GridBagConstraints();
    gbc_scrollPane.insets = new Insets(0, 0, 10, 0);
    gbc_scrollPane.gridwidth = 2;
    gbc_scrollPane.fill = GridBagConstraints.BOTH;
    gbc_scrollPane.gridx = 0;
    gbc_scrollPane.gridy = 1;
    
    contentPane.add(scrollPane, gbc_scrollPane);
    table = new JTable();
    table.setRowHeight(25);
    table.setFillsViewportHeight(true);
    scrollPane.setViewportView(table);
    table.addMouseListener(new MouseAdapter() {
  	  @Override
  	  public void mouseClicked(MouseEvent e) {
  		  // A double-click goes through the OK button, so it gets the same selection check and
  		  // result handling as pressing OK.
  		  if(e.getClickCount() == 2){
  			btnOk.doClick();
  		  }
  	  }
    });
    
    JPanel panel = new JPanel();
    GridBagConstraints gbc_panel = new GridBagConstraints();
    gbc_panel.insets = new Insets(5, 0, 0, 0);
    gbc_panel.fill = GridBagConstraints.BOTH;
    gbc_panel.gridx = 1;
    gbc_panel.gridy = 2;
    contentPane.add(panel, gbc_panel);
    GridBagLayout gbl_panel = new GridBagLayout();
    gbl_panel.columnWidths = new int[]{0, 0, 0, 0};
    gbl_panel.rowHeights = new int[]{50, 0};
    gbl_panel.columnWeights = new double[]{1.0, 0.0, 0.0, Double.MIN_VALUE};
    gbl_panel.rowWeights = new double[]{0.0, Double.MIN_VALUE};
    panel.setLayout(gbl_panel);
    
    btnOk = new JButton("OK");
    btnOk.setMaximumSize(new Dimension(90, 30));
    btnOk.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	    	// getSelectedRow and getValueAt both work in view coordinates, so the values read are
	    	// those of the row the user sees, even when the sorter has hidden or reordered rows.
	    	int selectedRow = table.getSelectedRow();
	        if(selectedRow != -1){
				if(table.isRowSelected(table.getSelectedRow())){
					sNumOkr = table.getValueAt(selectedRow, 0).toString();
					sNameOkr = table.getValueAt(selectedRow, 1).toString();
					sSubjCode = table.getValueAt(selectedRow, 3).toString();
				} //if
				// Set whenever a row is selected, before dispose, so the caller sees it once the
				// window is gone.
				bOk = true;
				dispose();
			}
			else{
				// With no selection the window stays open and bOk is left unchanged.
				JOptionPane.showMessageDialog(null, "Выберите строку из списка", "Внимание", JOptionPane.INFORMATION_MESSAGE);
			}
	    }
    });
    
    
    JPanel panelSearch = new JPanel();
    GridBagConstraints gbc_panelSearch = new GridBagConstraints();
    gbc_panelSearch.insets = new Insets(0, 0, 0, 5);
    gbc_panelSearch.fill = GridBagConstraints.BOTH;
    gbc_panelSearch.gridx = 0;
    gbc_panelSearch.gridy = 0;
    panel.add(panelSearch, gbc_panelSearch);
    GridBagLayout gbl_panelSearch = new GridBagLayout();
    gbl_panelSearch.columnWidths = new int[]{0, 0};
    gbl_panelSearch.rowHeights = new int[]{0, 0, 0};
    gbl_panelSearch.columnWeights = new double[]{1.0, Double.MIN_VALUE};
    gbl_panelSearch.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
    panelSearch.setLayout(gbl_panelSearch);
    
    JLabel lblSearch = new JLabel("Поиск:");
    // Clearing the bold and italic bits keeps the label's size and family but shows it in plain
    // style; both buttons get the same treatment.
    lblSearch.setFont(lblSearch.getFont().deriveFont(lblSearch.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
    GridBagConstraints gbc_lblSearch = new GridBagConstraints();
    gbc_lblSearch.anchor = GridBagConstraints.WEST;
    gbc_lblSearch.insets = new Insets(0, 0, 5, 0);
    gbc_lblSearch.gridx = 0;
    gbc_lblSearch.gridy = 0;
    panelSearch.add(lblSearch, gbc_lblSearch);
    
    textFieldSearch = new JTextField();
    textFieldSearch.setMinimumSize(new Dimension(7, 28));
    textFieldSearch.setPreferredSize(new Dimension(7, 28));
    GridBagConstraints gbc_textFieldSearch = new GridBagConstraints();
    gbc_textFieldSearch.fill = GridBagConstraints.HORIZONTAL;
    gbc_textFieldSearch.gridx = 0;
    gbc_textFieldSearch.gridy = 1;
    panelSearch.add(textFieldSearch, gbc_textFieldSearch);
    textFieldSearch.setColumns(10);
    btnOk.setPreferredSize(new Dimension(90, 30));
    btnOk.setMinimumSize(new Dimension(90, 30));
    btnOk.setFont(btnOk.getFont().deriveFont(btnOk.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
    GridBagConstraints gbc_btnOk = new GridBagConstraints();
    gbc_btnOk.anchor = GridBagConstraints.SOUTH;
    gbc_btnOk.insets = new Insets(0, 0, 0, 5);
    gbc_btnOk.gridx = 1;
    gbc_btnOk.gridy = 0;
    panel.add(btnOk, gbc_btnOk);
    JButton btnExit = new JButton("Выход");
    btnExit.setMinimumSize(new Dimension(90, 30));
    btnExit.setMaximumSize(new Dimension(90, 30));
    btnExit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    btnExit.setFont(btnExit.getFont().deriveFont(btnExit.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
    btnExit.setPreferredSize(new Dimension(90, 30));
    GridBagConstraints gbc_btnExit = new GridBagConstraints();
    gbc_btnExit.anchor = GridBagConstraints.SOUTH;
    gbc_btnExit.gridx = 2;
    gbc_btnExit.gridy = 0;
    panel.add(btnExit, gbc_btnExit);
    
    // The model is set before the rows are read, so the table has its five columns even with no rows.
    tm = new DefaultTableModel(new Object[][]{}, ColTitles) {
      public boolean isCellEditable(int row, int column) { return false; };
    };
    table.setModel(tm);
    
    PreparedStatement pSQLtmp = null;  
    // Without a union id nothing is read from the database, and the table keeps its columns but
    // has no rows.
    if (sIDUnion != null){
    	try {
        	pSQLtmp = DBConn.prepareStatement("Select V.idVBR, U.NAMEIZBIROBJ, V.SCHEMAVIB " +
        			"FROM VBRS V, T_Union U " +
        			"where U.IDunion = ? and V.idVBR = U.idVBR");
        	pSQLtmp.setString(1, sIDUnion);
        	ResultSet rs1 = pSQLtmp.executeQuery();
        	// The query is expected to return one row; only its first row is read.
        	rs1.next();
        	sIdVib = rs1.getString("idVBR");
        	sShemaVib = rs1.getString("SCHEMAVIB");
        	rs1.close();
        	pSQLtmp.close();
    	} catch (SQLException e) {
    		Service.WriteLog("KDL_OKR_001", "frGetOkr", e.getMessage());
    		JOptionPane.showMessageDialog(null,"Ошибка определения идентификатора. Возможно из-зи отсутствие наполнения БД.","Внимание", JOptionPane.PLAIN_MESSAGE);
          	e.printStackTrace();
    	}
      
      int nCount = 0;
      PreparedStatement stSQL = null;
      ResultSet rs = null;
      try {
		// Counts the OKRUGS_MAKET rows already stored for this id, to decide whether they must be
		// copied from TVD first.
		stSQL = DBConn.prepareStatement("Select Count(1) From OKRUGS_MAKET where IDVBR = ? ");
		stSQL.setString(1, sIdVib);
		rs = stSQL.executeQuery();
		rs.next();
		nCount = rs.getInt(1);
  	    rs.close();
  	    stSQL.close();
  	  //Заполнение макета округов данными из TVD, если он пуст
  	    if (nCount == 0){
			// Copies TVD rows with VIDTVD '3' and a non-null NUMOKR, giving NUMPP as 1, 2, 3… in
			// NUMOKR order. The commit makes the copy permanent, so later openings for the same id
			// find rows and skip this step.
			stSQL = DBConn.prepareStatement("Insert Into OKRUGS_MAKET (IDVBR, NUMOKR, NAMEOKR, KOLMAN, KOKR, SUBJCODE, NUMPP) " +
											"Select IDVBR, NUMOKR, NAMOKR, KOLMAN, KOKR, SUBJCODE, ROW_NUMBER() Over (Order By NUMOKR) From TVD where IDVBR = ? and VIDTVD = '3' and NUMOKR is not null Order By NUMOKR");
			stSQL.setString(1, sIdVib);
			stSQL.executeUpdate();
			stSQL.close();
		    DBConn.commit();
  	    }
  	    stSQL = DBConn.prepareStatement("Select R.NUMOKR, NVL(R.NAMEOKR, '') NAMEOKR,R.KOLMAN, NVL(R.SUBJCODE, '') SUBJCODE " +
		    						"From OKRUGS_MAKET R where R.IDVBR = ? Order By R.NUMOKR");
  	    stSQL.setString(1, sIdVib);
  	    rs = stSQL.executeQuery();
  	    // nCount is reset and reused here to count the rows loaded into the model.
  	    nCount = 0;
	    while (rs.next()){
	    	nCount++;
	    	// The search key is the lowercased name followed by the number, with a null name read
	    	// as "". For example, name "Северный" with number "12" gives "северный12", so a search
	    	// can match either part.
	    	String sNameTerrForSearch = Objects.toString(rs.getString("NAMEOKR"), "");
	    	if( !"".equals(rs.getString("NAMEOKR")) && rs.getString("NAMEOKR") != null){
	    		sNameTerrForSearch = sNameTerrForSearch.toLowerCase();
	    	}
	    	if (!"".equals(rs.getString("NUMOKR")) && rs.getString("NUMOKR") != null){
	    	  	sNameTerrForSearch += rs.getString("NUMOKR");
	  		}
	    	String sKolMan = "";
	    	// A null mandate count is shown as an empty cell rather than the text "null".
	    	if (rs.getString("KOLMAN") == null){ sKolMan = "";} 
	    	else { sKolMan = rs.getString("KOLMAN"); }
	    	// The array order matches ColTitles: number, name, mandate count, subject code, search
	    	// key.
	    	tm.addRow(new Object[]{new String(rs.getString("NUMOKR")), Objects.toString(rs.getString("NAMEOKR"), ""), 	sKolMan, 	Objects.toString(rs.getString("SUBJCODE"), ""), sNameTerrForSearch });
	    }//while
	   rs.close();
	   stSQL.close();
	   
	   // With sShifr "316" and scheme "4", "5" or "7", one extra row with number "0" is appended.
	   // Its key is built the same way as the others: lowercased name plus "0".
	   if ("316".equals(sShifr)){
    		if ("4".equals(sShemaVib) || "5".equals(sShemaVib)  || "7".equals(sShemaVib)) {
    			tm.addRow(new Object[]{ "0", "Единый мажоритарный округ", "0", "", "единый мажоритарный округ0" });
  			}
    	}
	   // A row of empty strings always ends the list. Its empty search key means any non-empty
	   // search hides it.
	   tm.addRow(new Object[]{ "", "", "0", "", "" });
	   // Column 2 is squeezed to zero width in both the table and the header, so the mandate count
	   // stays in the model but is not visible.
	   table.getColumnModel().getColumn(2).setMaxWidth(0);
	   table.getColumnModel().getColumn(2).setMinWidth(0);
	   table.getTableHeader().getColumnModel().getColumn(2).setMaxWidth(0);
	   table.getTableHeader().getColumnModel().getColumn(2).setMinWidth(0);
	   // A header height of 48 leaves room for the three-line HTML titles.
	   table.getTableHeader().setPreferredSize(new Dimension(table.getColumnModel().getTotalColumnWidth(), 48));
	   table.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(50);
       table.getTableHeader().getColumnModel().getColumn(3).setMaxWidth(120);  
      
       // Columns 0 and 3 are centred and column 1 is left-aligned, each through its own
       // setCellAlignWordWrap renderer.
       table.getColumnModel().getColumn(0).setCellRenderer(new setCellAlignWordWrap( "CENTER"));
       table.getColumnModel().getColumn(3).setCellRenderer(new setCellAlignWordWrap( "CENTER"));
	   table.getColumnModel().getColumn(1).setCellRenderer(new setCellAlignWordWrap( "LEFT"));

      } catch (SQLException e1) {
    	Service.WriteLog("KDL_OKR_002", "frGetOKr", e1.getMessage());
		e1.printStackTrace();
      }
    }
    else {
    	JOptionPane.showMessageDialog(null,"Ошибка определения идентификатора. Возможно из-зи отсутствие наполнения БД.","Внимание", JOptionPane.PLAIN_MESSAGE); 
    }
    
    // The search-key column is hidden outside the branch, so it is hidden whether or not any rows
    // were loaded.
    table.getColumnModel().getColumn(4).setMaxWidth(0);
    table.getColumnModel().getColumn(4).setMinWidth(0);
    table.getTableHeader().getColumnModel().getColumn(4).setMaxWidth(0);
    table.getTableHeader().getColumnModel().getColumn(4).setMinWidth(0);
   
     // The sorter is attached after the model is filled and before the search listener exists, so
     // searchField never runs with a null sorter.
     sorter = new TableRowSorter<DefaultTableModel>(tm);
     table.setRowSorter(sorter);
     
     textFieldSearch.getDocument().addDocumentListener(new DocumentListener() {
           @Override
           public void insertUpdate(DocumentEvent evt) {
               searchField(evt);
           }

           @Override
           public void removeUpdate(DocumentEvent evt) {
               searchField(evt);
           }

          @Override
          public void changedUpdate(DocumentEvent evt) {
              searchField(evt);
          }
     });
     
     //Работа с GUI
     Service.SetCustomControlView(this);
   }
}
