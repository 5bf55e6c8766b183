/*
 * Builds a modal print options dialog that collects the page range, copy count, scaling,
 * orientation, printer, paper size and duplex mode, and hands them back through public fields that
 * the caller reads after the dialog closes. The constructor stores the caller's page numbers and
 * defaults, creates radio groups, combo boxes and buttons, lays them out in a GridBagLayout, and
 * then packs and shows itself. Because the dialog is modal, the constructor returns only once the
 * dialog is hidden. actionPerformed is registered on the buttons, the range and scale radios and
 * all three combos. It keeps the range flags and the range text field in step while the user
 * clicks, and on Print it copies the widget state into the result fields.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.Constants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.print.PrintService;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.PageRanges;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * Suppresses unchecked warnings because the combo boxes use the raw JComboBox type and are built
 * from String arrays.
 */
@SuppressWarnings("unchecked")
public class JPrintOptionsDialog extends JDialog implements ActionListener
{

  private static final long serialVersionUID = 1L;

  /**
   * Each ButtonGroup makes its radios mutually exclusive, so actionPerformed can read one selected
   * radio per group.
   */
  final ButtonGroup groupPageRange = new ButtonGroup();
  final ButtonGroup groupPageScale = new ButtonGroup();
  /**
   * Auto orientation joins this group only for image pages, so for reports it is neither exclusive
   * nor visible.
   */
  final ButtonGroup groupPageOrientation = new ButtonGroup();

  /**
   * Shows the page range text that is parsed on Print; it is editable, with a white background,
   * only while the range radio is active.
   */
  private JTextField jTextFieldPageRange = null;

  private JRadioButton radioCurrPage = null;
  private JRadioButton radioAll = null;
  private JRadioButton radioRange = null;

  private JTextField jTextCopy = null;

  private JRadioButton radioFitToPage = null;
  private JRadioButton radioActualSize = null;

  private JRadioButton radioPortrait = null;
  private JRadioButton radioLandscape = null;
  /**
   * Always created, even for reports, because the actual-size and fit-to-page handlers touch it
   * without checking isImagePage.
   */
  private JRadioButton radioAutoOrientation = null; // for image only


  // DROP DOWN BOXES
  private JComboBox comboPrinters = null;
  /**
   * Its items line up index for index with mediaDisplayNames and mediaSizeNames, so both arrays
   * must keep the same length and order.
   */
  private JComboBox comboMedia = null;
  /**
   * Item index 0 is simplex and 1 is duplex, the same encoding stored in choice4.
   */
  private JComboBox comboDuplex = null;

  // MEDIA OPTIONS DISPLAY NAMES
  final String[] mediaDisplayNames =
                    { "Letter", "Legal", "Invoice", "Executive",
                      "A3", "A4", "A5",
                      "B4", "B5",
                      "Engineering C", "ISO Destinated Long", "C5", "B5",
                      "Monarch Envelop", "A2", "Folio" };
  // MEDIA OPTIONS VALUES
  final MediaSizeName[] mediaSizeNames = {
                                          MediaSizeName.NA_LETTER,
                                          MediaSizeName.NA_LEGAL,
                                          MediaSizeName.INVOICE,
                                          MediaSizeName.EXECUTIVE,
                                          MediaSizeName.ISO_A3,
                                          MediaSizeName.ISO_A4,
                                          MediaSizeName.ISO_A5,
                                          MediaSizeName.ISO_B4,
                                          MediaSizeName.ISO_B5,
                                          MediaSize.Engineering.C.getMediaSizeName(),
                                          MediaSize.ISO.DESIGNATED_LONG.getMediaSizeName(),
                                          MediaSizeName.ISO_C5,
                                          MediaSizeName.ISO_B5,
                                          MediaSizeName.MONARCH_ENVELOPE,
                                          MediaSizeName.ISO_A2,
                                          MediaSizeName.FOLIO
                                         };

  /**
   * Filled with the simplex and duplex texts in the constructor, which must happen before
   * createDuplexComboBox copies them into the combo.
   */
  private String[] duplexChoices = new String[2];

  // BUTTONS
  private JButton butOk;
  private JButton butCancel;
  private JButton butPrintSetup;

  /**
   * Stays -1 until Print is pressed; then it is 0 when fit to page is selected and 1 otherwise.
   */
  public  int choice = -1;        // 0: fit to page, 1: actual size
  /**
   * If no orientation radio is selected on Print, it keeps -1.
   */
  public  int choice2 = -1;       // 0: portrait, 1: landscape, 2: auto (set internaly only for image)
  public  int choice3 = 0;
  /**
   * Keeps this initial value until the duplex combo fires or Print reads the combo, because the
   * combo's listener is attached after its first item is already selected.
   */
  public  int choice4 = 1;        // 0: simplex, 1: duplex
  /**
   * Starts as Letter, matching combo index 0; createMediaComboBox overwrites it through
   * actionPerformed when the locale picks A4.
   */
  public  MediaSize mediaSize = MediaSize.getMediaSizeForName(mediaSizeNames[0]);
  public  MediaSizeName mediaSizeName = mediaSizeNames[0];
  /**
   * Parsed from the copy field on Print; empty text leaves the previous value in place.
   */
  public  int copyCount = 1;
  /**
   * These three page numbers come from the caller. They fill the range text field, and the current
   * page becomes a single-page PageRanges; PageRanges accepts only page numbers of at least 1.
   */
  public  int printStartPage = -1;
  public  int printEndPage = -1;
  public  int printCurrPage = -1;
  /**
   * A null value means no page restriction. It is set that way for "All" in multi-document mode
   * and for an empty range text.
   */
  public  PageRanges pageRanges = null;
  /**
   * An index into printServiceArray, valid because the printer combo lists the services in array
   * order.
   */
  public  int selectedPrinterNumber = 0;
  /**
   * Set only by the Cancel button; the other result fields may still hold defaults or partial
   * values, so callers check this first.
   */
  public  boolean isCanceled = false;
  /**
   * When true, only the "All" radio can stay selected, and the current-page and range radios snap
   * back to it.
   */
  private boolean isMultiDoc = false;   // DOC is poly document (e.g. pdf or poly-image)?

  /**
   * These flags mirror the range radios; Print re-reads them from the radios before use.
   */
  private boolean bUseAll = false;
  private boolean bUseRange = false;
  private boolean bUseCurrPage = false;

  /**
   * When bUseFullRange is true, this whole-document span replaces printStartPage and printEndPage
   * in the range text shown for "All" and "Pages".
   */
  private int fullStartPage = 0;        // full document
  private int fullEndPage   = 0;
  private boolean bUseFullRange = false;

  /**
   * The printer combo is built from this array; a null array yields an empty printer list.
   */
  private PrintService[] printServiceArray = null;
  private PrintService defaultPrintService = null;
  private String objectType = null;
  private String strDefaultPrintOptionForImages  = "";  // "0" Actual Size, "1" Fit to page
  private String strDefaultPrintOptionForReports = "";  // "0" Actual Size, "1" Fit to page
  private String strDefaultPrintRotationForImages  = "";   // "0"= portrait,  "1"= landscape, "2"= auto
  private boolean isImagePage = false;

  /**
   * Gates all console trace output in this class.
   */
  private final boolean debug = true;


  public JPrintOptionsDialog(JFrame parent, boolean isImagePage, boolean isMultiDoc,
                             int startPage, int endPage, int currPage,
                             int fullStartPage, int fullEndPage, boolean bUseFullRange,
                             PrintService[] printServiceArray, PrintService defaultPrintService,
                             String objectType, String strDefaultPrintOptionForImages,
                             String strDefaultPrintOptionForReports, String strDefaultPrintRotationForImages)
  {

    // The true argument makes the dialog modal, so setVisible(true) at the end of this constructor
    // blocks until Print or Cancel hides it.
    super(parent, new CoViMessage("&L#PRINT_OPTIONS").toString(), true);
    this.printStartPage = startPage;
    this.printEndPage = endPage;
    this.printCurrPage = currPage;
    this.fullStartPage = fullStartPage;
    this.fullEndPage = fullEndPage;
    this.isImagePage = isImagePage;
    this.isMultiDoc = isMultiDoc;
    this.bUseFullRange = bUseFullRange;
    this.printServiceArray = printServiceArray;
    this.defaultPrintService = defaultPrintService;
    this.objectType = objectType;
    this.strDefaultPrintOptionForImages = strDefaultPrintOptionForImages;
    this.strDefaultPrintOptionForReports = strDefaultPrintOptionForReports;
    this.strDefaultPrintRotationForImages = strDefaultPrintRotationForImages;

    if(debug)
    {
      System.out.println("JPrintOptionsDialog:constructor() objectType = " + objectType);
      System.out.println("JPrintOptionsDialog:constructor() strDefaultPrintOptionForImages = " + strDefaultPrintOptionForImages);
      System.out.println("JPrintOptionsDialog:constructor() strDefaultPrintOptionForReports = " + strDefaultPrintOptionForReports);
      System.out.println("JPrintOptionsDialog:constructor() strDefaultPrintRotationForImages = " + strDefaultPrintRotationForImages);
    }

    // For multi-page documents "All" is preselected and the other two range radios are effectively
    // locked out by actionPerformed.
    if(isMultiDoc)
    {
      bUseAll = true;
      bUseRange = false;
      bUseCurrPage = false;
    } else
    {
      // For a single document the current page is preselected only when the given range is valid.
      // For example, startPage 3 and endPage 5 select it, while startPage -1 leaves all three
      // range radios unselected.
      bUseAll = false;
      bUseRange = false;
      bUseCurrPage = false;
      // preselect the current page for a valid single document range
      if(startPage > -1 && endPage >= startPage)
        bUseCurrPage = true;
    }

    if(debug)
    {
      System.out.println("JPrintOptionsDialog:constructor() given  startPage = " + startPage + " endPage = " + endPage + " currPage = " + currPage);
      System.out.println("JPrintOptionsDialog:constructor() calc range flags  CurrPage = " + ((bUseCurrPage) ? "true" : "false") + " All = " + ((bUseAll) ? "true" : "false") + " Page Range = " + ((bUseRange) ? "true" : "false"));
    }

    setBackground(Constants.BG_COLOR);

    setResizable(true);

    // Set font
    Font font = new Font("Dialog", Font.BOLD, 12);
    Font labelFont = new Font("Dialog", Font.BOLD, 12);
    setFont(font);

    // ==========================
    // Prepare variables
    // ==========================
    final String correctTitle         = new CoViMessage("&L#PAGE_RANGE_OPTIONS").toString();
    final String currPageText         = new CoViMessage("&L#PAGE_RANGE_CURR_PAGE").toString();
    final String allPages             = new CoViMessage("&L#PAGE_RANGE_ALL").toString();
    final String optionREANGE         = new CoViMessage("&L#M_PAGES").toString();
    final String correctTitleCopy     = new CoViMessage("&L#COPY_OPTIONS").toString();
    final String labelText            = new CoViMessage("&L#COPY_COUNT").toString();
    final String correctTitleScale    = new CoViMessage("&L#PRINT_PAGE_SCALE_OPTIONS").toString();
    final String optionFitToPage      = new CoViMessage("&L#M_FIT_TO_PAGE").toString();
    // Non-image pages label the second scale radio with the HOST_PRINT_PARAMS text instead of the
    // actual-size text, but selecting it still yields choice 1.
    CoViMessage optionActualSizeMsg   = new CoViMessage("&L#HOST_PRINT_PARAMS");
    if(isImagePage)
      optionActualSizeMsg = new CoViMessage("&L#PRINT_ACTUAL_SIZE");
    final String optionActualSize     = optionActualSizeMsg.toString();
    final String optionAdvanced       = new CoViMessage("&L#PRINTER_SELECT").toString();
    final String optionMedia          = new CoViMessage("&L#MEDIA_SIZE").toString();
    final String correctTitleOrientation  = new CoViMessage("&L#PRINT_PAGE_ORIENTATION_OPTIONS").toString();
    final String optionPortrait       = new CoViMessage("&L#PRINT_PORTRAIT").toString();
    final String optionLandscape      = new CoViMessage("&L#PRINT_LANSCAPE").toString();
    final String optionAutoOrientation   = new CoViMessage("&L#PRINT_AUTO_ORIENTATION").toString();
    final String correctTitleSides    = new CoViMessage("&L#PRINT_PAGE_SIDES_OPTIONS").toString();
    CoViMessage optionSimplexMsg      = new CoViMessage("&L#PRINT_PAGE_SIMPLEX");
    // Both duplexChoices entries must be set here, before createDuplexComboBox runs further down.
    duplexChoices[0] = optionSimplexMsg.toString();
    CoViMessage optionDuplexMsg       = new CoViMessage("&L#PRINT_PAGE_DUPLEX");
    duplexChoices[1] = optionDuplexMsg.toString();
    final String textOk               = new CoViMessage("&L#PRINT").toString();
    final String textCancel           = new CoViMessage("&L#M_CANCEL").toString();

    new CoViMessage("&L#PRINT_SETUP").toString(); // advanced setup

    // ==============================
    // create GridBagLayout and panel
    // ==============================
    JPanel jPanelAll = new JPanel();
    GridBagLayout gbl = new GridBagLayout();
    jPanelAll.setLayout(gbl);
    jPanelAll.setBackground(Constants.BG_COLOR);

    // Create radio buttons
    radioCurrPage = new JRadioButton(currPageText, bUseCurrPage);
    radioAll      = new JRadioButton(allPages, bUseAll);
    radioRange    = new JRadioButton(optionREANGE, bUseRange);
    // Image defaults come from strings. A scale value of "0" preselects actual size and any other
    // value preselects fit to page; a rotation value of "0", "1" or "2" preselects portrait,
    // landscape or auto.
    if(isImagePage)
    {
      if(strDefaultPrintOptionForImages.equals("0"))
      {
        radioFitToPage = new JRadioButton(optionFitToPage, false);
        radioActualSize   = new JRadioButton(optionActualSize, true);
      } else
      {
        radioFitToPage = new JRadioButton(optionFitToPage, true);
        radioActualSize   = new JRadioButton(optionActualSize, false);
      }
      if(strDefaultPrintRotationForImages.equals("0"))
      {
        radioPortrait = new JRadioButton(optionPortrait, true);
        radioLandscape   = new JRadioButton(optionLandscape, false);
        radioAutoOrientation = new JRadioButton(optionAutoOrientation, false);
      } else if(strDefaultPrintRotationForImages.equals("1"))
      {
        radioPortrait = new JRadioButton(optionPortrait, false);
        radioLandscape   = new JRadioButton(optionLandscape, true);
        radioAutoOrientation = new JRadioButton(optionAutoOrientation, false);
      } else if(strDefaultPrintRotationForImages.equals("2"))
      {
        radioPortrait = new JRadioButton(optionPortrait, false);
        radioLandscape   = new JRadioButton(optionLandscape, false);
        radioAutoOrientation = new JRadioButton(optionAutoOrientation, true);
      }

    } else
    {
      // Reports take their scale default from their own string, and their orientation always
      // starts as portrait, with auto left unselected.
      if(strDefaultPrintOptionForReports.equals("0"))
      {
        radioFitToPage = new JRadioButton(optionFitToPage, false);
        radioActualSize   = new JRadioButton(optionActualSize, true);
      } else
      {
        radioFitToPage = new JRadioButton(optionFitToPage, true);
        radioActualSize   = new JRadioButton(optionActualSize, false);
      }
      radioPortrait = new JRadioButton(optionPortrait, true);
      radioLandscape   = new JRadioButton(optionLandscape, false);
      radioAutoOrientation = new JRadioButton(optionAutoOrientation, false);
    }

    radioCurrPage.setBackground(Constants.BG_COLOR);
    radioAll.setBackground(Constants.BG_COLOR);
    radioRange.setBackground(Constants.BG_COLOR);
    radioFitToPage.setBackground(Constants.BG_COLOR);
    radioActualSize.setBackground(Constants.BG_COLOR);
    radioPortrait.setBackground(Constants.BG_COLOR);
    radioLandscape.setBackground(Constants.BG_COLOR);
    radioAutoOrientation.setBackground(Constants.BG_COLOR);

    radioCurrPage.setFont(font);
    radioAll.setFont(font);
    radioRange.setFont(font);
    radioFitToPage.setFont(font);
    radioActualSize.setFont(font);
    radioPortrait.setFont(font);
    radioLandscape.setFont(font);
    radioAutoOrientation.setFont(font);

    // The orientation radios get no listener; their state is read only when Print is pressed.
    radioCurrPage.addActionListener(this);
    radioAll.addActionListener(this);
    radioRange.addActionListener(this);
    radioFitToPage.addActionListener(this);
    radioActualSize.addActionListener(this);

    // ====================================
    // Create panel with page range options
    // ====================================
    groupPageRange.add(radioCurrPage);
    groupPageRange.add(radioAll);
    groupPageRange.add(radioRange);

    groupPageScale.add(radioFitToPage);
    groupPageScale.add(radioActualSize);

    groupPageOrientation.add(radioPortrait);
    groupPageOrientation.add(radioLandscape);
    if(isImagePage)
      groupPageOrientation.add(radioAutoOrientation);

    JPanel jPanelRange = new JPanel();
    jPanelRange.setBackground(Constants.BG_COLOR);
    jPanelRange.setLayout(new GridLayout(0, 1));
    Border border1 = BorderFactory.createTitledBorder(correctTitle);
    Border border2 = BorderFactory.createEmptyBorder(5, 5, 5, 5);
    Border border = BorderFactory.createCompoundBorder(border1, border2);
    jPanelRange.setBorder(border);
    jPanelRange.add(radioCurrPage);
    jPanelRange.add(radioAll);
    jPanelRange.add(radioRange);
    JPanel pageRangePanel = jPanelRange;

    // JTextFields to text value of page range.
    jTextFieldPageRange = new JTextField(20);
    // bUseRange is false on both constructor paths, so the field starts read-only with the dialog
    // background.
    if(bUseRange)
    {
      jTextFieldPageRange.setEditable(true);
      jTextFieldPageRange.setBackground(Color.white);
    } else
    {
      jTextFieldPageRange.setEditable(false);
      jTextFieldPageRange.setBackground(Constants.BG_COLOR);
    }

    jTextFieldPageRange.setFont(font);
    // Starts as "start-end", for example "3-5" for startPage 3 and endPage 5, which is the syntax
    // PageRanges parses.
    jTextFieldPageRange.setText(Integer.toString(startPage) + "-" + Integer.toString(endPage));

    JPanel panelTextRange = new JPanel();
    panelTextRange.setBackground(Constants.BG_COLOR);
    panelTextRange.setLayout(new FlowLayout());

    panelTextRange.add(jTextFieldPageRange);
    jPanelRange.add(panelTextRange);

    // Left column x=0 holds the range panel (rows 0 to 3), copies (row 5) and scale (rows 6 to 7).
    // Right column x=1 holds the printer (rows 0 to 1), media (rows 2 to 3), duplex (rows 4 to 5)
    // and orientation (from row 6).
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridwidth = 1;
    gbc.gridheight = 4;
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbl.setConstraints(pageRangePanel, gbc);
    jPanelAll.add(pageRangePanel);

    // ====================================
    // Create panel with copy options
    // ====================================
    JPanel jPanelCopy = new JPanel();
    jPanelCopy.setBackground(Constants.BG_COLOR);
    jPanelCopy.setLayout(new GridLayout(0, 1));
    Border border1Copy = BorderFactory.createTitledBorder(correctTitleCopy);
    Border border2Copy = BorderFactory.createEmptyBorder(5, 5, 5, 5);
    Border borderCopy = BorderFactory.createCompoundBorder(border1Copy, border2Copy);
    jPanelCopy.setBorder(borderCopy);

    // Create label for copy count
    JLabel label12 = new JLabel(labelText);
    label12.setBackground(Constants.BG_COLOR);
    label12.setFont(labelFont);

    // JTextFields for copy count value
    jTextCopy = new JTextField(2);
    jTextCopy.setEditable(true);
    jTextCopy.setBackground(Color.white);
    jTextCopy.setFont(font);


    // The copy count field starts at 1, matching the copyCount field.
    jTextCopy.setText(Integer.toString(1));

    JPanel panelCopy = new JPanel();
    panelCopy.setBackground(Constants.BG_COLOR);
    panelCopy.setLayout(new FlowLayout());

    panelCopy.add(label12);
    panelCopy.add(jTextCopy);
    JPanel copyPanel = panelCopy;

    jPanelCopy.add(copyPanel);
    GridBagConstraints gbcC = new GridBagConstraints();
    gbcC.fill = GridBagConstraints.HORIZONTAL;
    gbcC.gridwidth = 1;
    gbcC.gridheight = 1;
    gbcC.gridx = 0;
    gbcC.gridy = 5;
    gbl.setConstraints(jPanelCopy, gbcC);
    jPanelAll.add(jPanelCopy);

    // ====================================
    // Create panel with page scale options
    // ====================================
    JPanel jPanelScale = new JPanel();
    jPanelScale.setBackground(Constants.BG_COLOR);
    jPanelScale.setLayout(new GridLayout(0, 1));
    Border border1Scale = BorderFactory.createTitledBorder(correctTitleScale);
    Border border2Scale = BorderFactory.createEmptyBorder(5, 5, 5, 5);
    Border borderScale = BorderFactory.createCompoundBorder(border1Scale, border2Scale);
    jPanelScale.setBorder(borderScale);
    jPanelScale.add(radioFitToPage);
    jPanelScale.add(radioActualSize);

    GridBagConstraints gbcS = new GridBagConstraints();
    gbcS.fill = GridBagConstraints.HORIZONTAL;
    gbcS.gridwidth = 1;
    gbcS.gridheight = 2;
    gbcS.gridx = 0;
    gbcS.gridy = 6;
    gbl.setConstraints(jPanelScale, gbcS);
    jPanelAll.add(jPanelScale);

    // ====================================
    // Create panel with printer
    // ====================================
    JPanel panelPrinter = new JPanel();
    panelPrinter.setBackground(Constants.BG_COLOR);
    panelPrinter.setLayout(new BorderLayout());
    Border border1Printer = BorderFactory.createTitledBorder(optionAdvanced);
    Border border2Printer = BorderFactory.createEmptyBorder(5, 5, 5, 5);
    Border borderAdvanced = BorderFactory.createCompoundBorder(border1Printer, border2Printer);
    panelPrinter.setBorder(borderAdvanced);

    // Must run after printServiceArray and defaultPrintService are assigned above, because the
    // helper reads both to fill and preselect the list.
    comboPrinters = createPrinterListComboBox();
    panelPrinter.add(comboPrinters, BorderLayout.NORTH);
    // Now for printer Panel
    GridBagConstraints gbcAdvanced = new GridBagConstraints();
    gbcAdvanced.fill = GridBagConstraints.BOTH;
    gbcAdvanced.weightx =  3.0;
    gbcAdvanced.gridwidth = 1;
    gbcAdvanced.gridheight = 2;
    gbcAdvanced.gridx = 1;
    gbcAdvanced.gridy = 0;
    gbl.setConstraints(panelPrinter, gbcAdvanced);
    jPanelAll.add(panelPrinter);


    // ====================================
    // Create panel with media
    // ====================================
    JPanel panelMedia = new JPanel();
    panelMedia.setBackground(Constants.BG_COLOR);
    panelMedia.setLayout(new BorderLayout());
    Border border1Media = BorderFactory.createTitledBorder(optionMedia);
    Border border2Media = BorderFactory.createEmptyBorder(5, 5, 5, 5);
    Border borderMedia = BorderFactory.createCompoundBorder(border1Media, border2Media);
    panelMedia.setBorder(borderMedia);


    // The helper assigns comboMedia itself before selecting the locale default, so the selection
    // event reaches the media branch of actionPerformed.
    comboMedia = createMediaComboBox();

    panelMedia.add(comboMedia, BorderLayout.NORTH);
    // Now for GridBadLayout
    GridBagConstraints gbcMedia = new GridBagConstraints();
    gbcMedia.fill = GridBagConstraints.BOTH;
    gbcMedia.weightx =  3.0;
    gbcMedia.gridwidth = 1;
    gbcMedia.gridheight = 2;
    gbcMedia.gridx = 1;
    gbcMedia.gridy = 2;
    gbl.setConstraints(panelMedia, gbcMedia);
    jPanelAll.add(panelMedia);


    // ====================================
    // Create panel with duplex
    // ====================================
    JPanel panelDuplex = new JPanel();
    panelDuplex.setBackground(Constants.BG_COLOR);
    panelDuplex.setLayout(new BorderLayout());
    Border border1Duplex = BorderFactory.createTitledBorder(correctTitleSides);
    Border border2Duplex = BorderFactory.createEmptyBorder(5, 5, 5, 5);
    Border borderDuplex = BorderFactory.createCompoundBorder(border1Duplex, border2Duplex);
    panelDuplex.setBorder(borderDuplex);


    comboDuplex = createDuplexComboBox();

    panelDuplex.add(comboDuplex, BorderLayout.NORTH);
    // Now for GridBadLayout
    GridBagConstraints gbcDuplex = new GridBagConstraints();
    gbcDuplex.fill = GridBagConstraints.BOTH;
    gbcDuplex.weightx =  2.0;
    gbcDuplex.gridwidth = 1;
    gbcDuplex.gridheight = 2;
    gbcDuplex.gridx = 1;
    gbcDuplex.gridy = 4;
    gbl.setConstraints(panelDuplex, gbcDuplex);
    jPanelAll.add(panelDuplex);


    // ====================================
    // Create panel with page orientation options
    // ====================================
    JPanel jPanelOrientation = new JPanel();
    jPanelOrientation.setBackground(Constants.BG_COLOR);
    jPanelOrientation.setLayout(new GridLayout(0, 1));
    Border border1Orientation = BorderFactory.createTitledBorder(correctTitleOrientation);
    Border border2Orientation = BorderFactory.createEmptyBorder(5, 5, 5, 5);
    Border borderOrientation = BorderFactory.createCompoundBorder(border1Orientation, border2Orientation);
    jPanelOrientation.setBorder(borderOrientation);
    jPanelOrientation.add(radioPortrait);
    jPanelOrientation.add(radioLandscape);
    if(isImagePage)
      jPanelOrientation.add(radioAutoOrientation);

    GridBagConstraints gbcO = new GridBagConstraints();
    gbcO.fill = GridBagConstraints.HORIZONTAL;
    gbcO.weightx =  5.0;
    gbcO.gridwidth = 1;
    // Image pages get one extra grid row for the third, auto orientation radio.
    if(isImagePage)
      gbcO.gridheight = 3;
    else
      gbcO.gridheight = 2;
    gbcO.gridx = 1;
    gbcO.gridy = 6;
    gbl.setConstraints(jPanelOrientation, gbcO);
    jPanelAll.add(jPanelOrientation);

   // =======================================================
    // Add the panels to the Contant Pane of the Frame.
    // =======================================================
    getContentPane().add(jPanelAll, BorderLayout.CENTER);

    // =======================================================
    //  Add the OK and Cancel buttons
    // ======================================================
    JPanel buttonPanel = new JPanel();
    buttonPanel.setBackground(Constants.BG_COLOR);

    butOk = createButton(textOk);
    butCancel = createButton(textCancel);

    butOk.setFont(font);
    butCancel.setFont(font);

    buttonPanel.add(butOk);
    buttonPanel.add(butCancel);

    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    // ================================
    // Set position and size of dialog and show it
    // ================================
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Puts the top-left corner 200 pixels left of and above the screen centre; pack then sets the
    // size from the components' preferred sizes.
    setLocation(screenSize.width/2-200, screenSize.height/2-200);

    pack();
    // This blocks here because the dialog is modal, and continues only after Print or Cancel calls
    // setVisible(false).
    setVisible(true);
    requestFocusInWindow();
  }

  // ==================================
  // ActionListener Interface method
  // ==================================
  @Override
  public void actionPerformed(ActionEvent e)
  {
    // Sources are matched by object identity against the stored widgets, so each widget field must
    // hold the same instance that registered this listener.
    Object src = e.getSource();
    // ret stays 0, which keeps the dialog open, unless a page range was resolved.
    int ret = 0;

    if (src == butOk)
    {
        // JTextField to string of copy count.
        String strCopyCount = jTextCopy.getText();

        // An empty copy field keeps the last copyCount instead of resetting it.
        if(strCopyCount != null && !strCopyCount.equals("")){
        copyCount = Integer.parseInt(strCopyCount);
        }
        if (debug) System.out.println("JPrintOptionsDialog:actionPerformed() copy count = " + copyCount);

       // set printer, scale choice, orientation choice, duplex choice
      selectedPrinterNumber = comboPrinters.getSelectedIndex();

      // Any selection other than fit to page counts as 1, the actual-size or host-parameters
      // option.
      choice = (radioFitToPage.isSelected()) ? 0: 1;
      // Later checks override earlier ones. Auto is honoured only for image pages, because for
      // reports the auto radio is not shown.
      if (radioPortrait.isSelected())
        choice2 = 0;

      if(radioLandscape.isSelected())
        choice2 = 1;

      if(isImagePage && radioAutoOrientation.isSelected())
        choice2 = 2;

      choice4 = comboDuplex.getSelectedIndex();  // 0: simplex, 1: duplex

      // Flags are re-read from the radios here, so the flags that the radio handlers set in
      // multi-document mode do not matter.
      bUseCurrPage = radioCurrPage.isSelected();
      bUseAll = radioAll.isSelected();
      bUseRange = radioRange.isSelected();
      // For single documents "All" is handled like a range, using the text the "All" handler
      // wrote. For example, with bUseFullRange and pages 1 to 10 the text "1-10" becomes
      // PageRanges("1-10").
      if(!isMultiDoc && bUseAll)  // for single page docs
      {
        bUseAll = false;
        bUseRange = true;
      }
      if(bUseRange)
      {
        // JTextField to string of Page Range.
        String pageRange = jTextFieldPageRange.getText();
        // An empty range text yields a null pageRanges, meaning no page restriction.
        if(pageRange != null && !pageRange.equals(""))
        {
          // Set the page range

          if (debug) System.out.println("JPrintOptionsDialog:actionPerformed()  PageRange = " + pageRange);
          try
          {
            // PageRanges parses lists such as "1-3,5". Text it rejects turns the field red and
            // leaves ret at 0, so the dialog stays open for correction.
            pageRanges = new PageRanges(pageRange);
            ret = 1;
          } catch (Exception pe)
          {
            ret = 0;
            jTextFieldPageRange.setBackground(Color.red);
          }
        } else {
              pageRanges = null;
          ret = 1;
        }
      } else if(bUseCurrPage)
      {
        if(debug) System.out.println("JPrintOptionsDialog:actionPerformed() set PageRange with currPage = " + printCurrPage);
        // Builds a single-page range from the caller's current page number.
        pageRanges = new PageRanges(printCurrPage);
        ret = 1;
      }
      else if(bUseAll)
      {
            if(debug) System.out.println("JPrintOptionsDialog:actionPerformed() set PageRange = null");
            // Multi-document "All" prints without a page restriction.
            pageRanges = null;
            ret = 1;
      }

      // If no range radio is selected, no branch above sets ret, and Print leaves the dialog open.
      if(ret != 0)
      {
          requestFocusInWindow(false);
          this.setVisible(false);
      }
    }
    else if (src == butCancel)
    {
          // Only this flag changes; the result fields keep whatever values they already hold.
          isCanceled = true;
          requestFocusInWindow(false);
          this.setVisible(false);
    }
    else if (src == radioActualSize)
    {
      // For single documents actual size cannot use auto orientation, so a selected auto radio
      // falls back to portrait before the auto radio is disabled.
      if(!isMultiDoc && radioActualSize.isSelected())
      {
        if(radioAutoOrientation.isSelected())
          radioPortrait.setSelected(true);

        // disable auto for actual size
        radioAutoOrientation.setEnabled(false);
      }
    }
    else if (src == radioFitToPage)
    {
      // Switching back to fit to page re-enables auto orientation for single documents.
      if(!isMultiDoc)
      {
        radioAutoOrientation.setEnabled(true);
      }
    }
    else if (src == radioCurrPage)
    {
      // For single documents the range text becomes read-only and is left as it is; for
      // multi-document mode the selection is forced back to "All".
      if(!isMultiDoc)
      {
        bUseCurrPage = true;
        bUseAll = false;
        bUseRange = false;
        jTextFieldPageRange.setEditable(false);
        jTextFieldPageRange.setBackground(Constants.BG_COLOR);
      }
      else  // is multidoc display all only
      {
        radioAll.setSelected(true);
        jTextFieldPageRange.setEditable(false);
        jTextFieldPageRange.setBackground(Constants.BG_COLOR);
      }

    }
    else if(src == radioAll)
    {
        // For single documents the read-only text shows either the full span, for example "1-10",
        // or only printStartPage, which Print then parses as the range. In multi-document mode
        // this branch changes nothing.
        if(!isMultiDoc)
        {
          bUseCurrPage = false;
          bUseAll = true;
          bUseRange = false;
          if(bUseFullRange)
          {
            if(debug) System.out.println("JPrintOptionsDialog:actionPerformed() MODE ALL FULL RANGE: set PageRange with startPage = " + fullStartPage + " and endPage = " + fullEndPage);
            jTextFieldPageRange.setText(Integer.toString(fullStartPage) + "-" + Integer.toString(fullEndPage));
          } else
          {
            if(debug) System.out.println("JPrintOptionsDialog:actionPerformed() MODE ALL: set PageRange with startPage = " + printStartPage + " and endPage = " + printEndPage);
            jTextFieldPageRange.setText(Integer.toString(printStartPage));
          }
          jTextFieldPageRange.setEditable(false);
          jTextFieldPageRange.setBackground(Constants.BG_COLOR);
        }
    }
    else if(src == radioRange)
    {
        // For single documents the field becomes editable and is reset to the full span or to
        // printStartPage-printEndPage, discarding earlier edits. In multi-document mode the
        // selection snaps back to "All".
        if (!isMultiDoc)
        {
          bUseCurrPage = false;
          bUseAll = false;
          bUseRange = true;
          if(debug) System.out.println("JPrintOptionsDialog:actionPerformed() MODE PAGES: set PageRange with startPage = " + printStartPage + " and endPage = " + printEndPage);
          jTextFieldPageRange.setEditable(true);
          jTextFieldPageRange.setBackground(Color.white);
          if(bUseFullRange)
          {
            if(debug) System.out.println("JPrintOptionsDialog:actionPerformed() MODE PAGES: set PageRange with startPage = " + fullStartPage + " and endPage = " + fullEndPage);
            jTextFieldPageRange.setText(Integer.toString(fullStartPage) + "-" + Integer.toString(fullEndPage));
          } else
          {
            jTextFieldPageRange.setText(Integer.toString(printStartPage) + "-" +  Integer.toString(printEndPage));
          }
        }
        else // is multidoc display all only
        {
          radioAll.setSelected(true);
          jTextFieldPageRange.setEditable(false);
          jTextFieldPageRange.setBackground(Constants.BG_COLOR);
        }
    }
    else if (src == comboMedia)
    {
      JComboBox cb = (JComboBox)e.getSource();
      // This local choice hides the scale field of the same name, so a media change leaves the
      // scale choice untouched. The index picks the matching entry of mediaSizeNames, for example
      // 5 gives ISO_A4.
      int choice = cb.getSelectedIndex();
      mediaSize = MediaSize.getMediaSizeForName(mediaSizeNames[choice]);
      mediaSizeName = mediaSizeNames[choice];
      String mediaName = (String)cb.getSelectedItem();
      if(debug) System.out.println("JPrintOptionsDialog:actionPerformed() selected media = " + mediaName + ", selectedIndex = " + choice);

    }
    else if (src == comboDuplex)
    {
      JComboBox cb = (JComboBox)e.getSource();
      int selectedIndex = cb.getSelectedIndex();
      // Lets the duplex choice take effect even before Print, which re-reads it anyway.
      choice4 = selectedIndex;
      String simplexString = (String)cb.getSelectedItem();
      if(debug) System.out.println("JPrintOptionsDialog:actionPerformed() selected duplex = " + simplexString + ", selectedIndex = " + selectedIndex);

    }
    else if (src == comboPrinters)
    {
      JComboBox cb = (JComboBox)e.getSource();
      // Updated on each printer change, and read again from the combo on Print.
      selectedPrinterNumber = cb.getSelectedIndex();
      String printerString = (String)cb.getSelectedItem();
      if(debug) System.out.println("JPrintOptionsDialog:actionPerformed() selected printer = " + printerString + ", selectedIndex = " + selectedPrinterNumber);

    }
  }

  // ==============================
  //        HELPER METHODS
  //===============================
  JButton createButton(String title)
  {
    JButton button = new JButton(title);
    // Every button gets the same fixed preferred size of 100 by 20 pixels and this dialog as
    // listener, so Print and Cancel are told apart by identity in actionPerformed.
    button.setPreferredSize(new Dimension(100, 20));
    button.setBackground(Constants.BG_COLOR);
    button.addActionListener(this);

    return button;
  }

  JComboBox createMediaComboBox()
  {
    int i =0;
    // This loop only logs each media size in inches; it does not filter or change the list.
    for (i = 0; i < mediaDisplayNames.length; i++)
    {
      MediaSize s = MediaSize.getMediaSizeForName(mediaSizeNames[i]);
      if(debug) System.out.println("JPrintOptionDialog:createMediaComboBox() MEDIA NAMES = " + mediaDisplayNames[i] + ", size = " + s.getX(MediaSize.INCH) + " x " + s.getY(MediaSize.INCH) + " inches");
    }

    JComboBox jcmbMedia = new JComboBox(mediaDisplayNames);
    jcmbMedia.setBackground(Constants.BG_COLOR);
    // Assigned before the listener is attached and the default is selected, so the resulting
    // selection event matches comboMedia in actionPerformed and updates mediaSize and
    // mediaSizeName.
    comboMedia = jcmbMedia;

    jcmbMedia.addActionListener(this);

    // select default media by country of the default locale
    Locale locale = Locale.getDefault();
    // Compares only the country code. For example "US" or "CA" selects index 0 (Letter), while
    // "DE" or an empty country selects index 5 (A4).
    String loc = locale.getCountry();
    if( !Locale.US.getCountry().equals(loc) && !Locale.CANADA.getCountry().equals(loc) )
      jcmbMedia.setSelectedIndex(5);   // Default should be A4 (paper size in Europe, Asia and Africa)
    else
      jcmbMedia.setSelectedIndex(0);  // Default should be Letter (paper size in the United States and Canada)

    return jcmbMedia;
  }

  JComboBox createDuplexComboBox()
  {
    int i =0;
    for (i = 0; i < duplexChoices.length; i++)
    {
      if(debug) System.out.println("JPrintOptionDialog:createDuplexComboBox() Duplex choices = " + duplexChoices[i]);
    }

    // Item order follows duplexChoices, so the selected index equals the simplex or duplex code in
    // choice4.
    JComboBox jcmbDuplex = new JComboBox(duplexChoices);
    jcmbDuplex.setBackground(Constants.BG_COLOR);

    jcmbDuplex.addActionListener(this);

    return jcmbDuplex;
  }

  JComboBox createPrinterListComboBox()
  {
    int i =0;
    // A null service array is treated as zero printers and produces an empty combo.
    int printerListSize = (printServiceArray == null) ? 0: printServiceArray.length;
    if(debug) System.out.println("JPrintOptionDialog:createPrinterListComboBox()  printer list size = " + printerListSize );

    int defaultPrinterIndex = 0;
    // The default printer is matched by name, taken from defaultPrintService or else from the
    // first service; with no match the index stays 0.
    String defaultPrinterName = null;
    // if default printservice available use it
    if(defaultPrintService != null)
      defaultPrinterName = defaultPrintService.getName();
    else if(printerListSize > 0)
      defaultPrinterName = printServiceArray[0].getName();

    String[] printerStrArray = new String[printerListSize];
    for(i=0; i < printerListSize; i++ )
    {
      printerStrArray[i] = printServiceArray[i].getName();
      // When several services share the default name, the last one wins because the loop keeps
      // overwriting the index.
      if(printerStrArray[i] != null && printerStrArray[i].equals(defaultPrinterName))
        defaultPrinterIndex = i;
    }
    if(debug) System.out.println("JPrintOptionDialog:createPrinterListComboBox()  default printer index = " + defaultPrinterIndex);
    JComboBox jcmbPrinterList = new JComboBox(printerStrArray);
    jcmbPrinterList.setBackground(Constants.BG_COLOR);

    // An empty combo has no index to select, so selection is skipped when there are no printers.
    if(printerListSize > 0)
      jcmbPrinterList.setSelectedIndex(defaultPrinterIndex);

    // The listener is attached after the default is selected, so that initial selection never
    // reaches actionPerformed; selectedPrinterNumber is then set from the combo on a user change
    // or on Print.
    jcmbPrinterList.addActionListener(this);

    return jcmbPrinterList;
  }

}
