/*
 * Shows an about panel: a logo on the left and, on the right, a stacked column of rows. The rows
 * hold the product title, version and rights lines, web and mail links, registration key and user,
 * and licence limit lines. The constructor builds every widget first, then initData fills the
 * labels once from the shared system configuration and from HGActionCommon's document count. The
 * texts therefore reflect the configuration at construction time only. The stored registration key
 * decides the limit branch: no key shows the free limit with a remaining-document count, while a
 * key picks a limit line by matching the product value against message strings.
 */
package com.valvalor.client.ui.info.version;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.bean.HGSystemConfigData;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.widgets.swt.TitleLineComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;

/**
 * HGVersionComposite.java : Composite for version information
 * 
 */
public class HGVersionComposite extends Composite {

  /** GUI components */
  private Label hgTitle       = null;
  /**
   * Each label is created without text in createRightComposite and gets its text in initData;
   * hgScan is set to an empty string in every branch.
   */
  private Label hgVersion     = null;
  private Label hgFinalVersion = null;
  private Label hgRight       = null;

  private Label hgKey         = null;
  private Label hgUser        = null;
  
  private Label hgLimit       = null;
  private Label hgScan        = null;
  private Label hgDoc         = null;

  /**
   * Constructor of HGVersionComposite.java
   * 
   * @param parent parent composite
   * @param style style of composite
   */
  public HGVersionComposite(Composite parent, int style) {
    super(parent, style);
    // initialize must come first: initData dereferences every label field, and those stay null
    // until createRightComposite runs.
    this.initialize();
    this.initData();
  }

  /**
   * Init windows <br>
   * 
   */
  private void initialize() {

    GridLayout layout = new GridLayout();
    layout.makeColumnsEqualWidth = false;
    layout.verticalSpacing = 0;
    layout.marginWidth = 10;
    layout.marginHeight = 0;
    // Two columns: the logo in the first cell, and in the second the right-hand column composite,
    // which grabs the remaining width and height.
    layout.numColumns = 2;
    layout.horizontalSpacing = 15;
    this.setLayout(layout);

    /** Logo composite */
    GridData logodata = new GridData();
    logodata.horizontalAlignment = GridData.CENTER;
    // BEGINNING keeps the logo at the top when the right-hand column is taller than the image.
    logodata.verticalAlignment = GridData.BEGINNING;
    Label logo = new Label(this, SWT.NONE);
    logo.setImage(RessourceFactory.getRessourceImage("256", "ValvaLor-Logo.png"));
    logo.setLayoutData(logodata);

    this.createRightComposite();
  }

  /**
   * Create right composite <br>
   * 
   */
  private void createRightComposite() {

    GridLayout layout = new GridLayout();
    layout.horizontalSpacing = 0;
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    // One column, so each child becomes its own row in creation order: title, line, three version
    // labels, line, link panel, line, spacer, line, key and user, line, three limit labels, line.
    layout.numColumns = 1;
    layout.verticalSpacing = 10;

    GridData data = new GridData();
    data.grabExcessHorizontalSpace = true;
    data.verticalAlignment = GridData.FILL;
    data.grabExcessVerticalSpace = true;
    data.horizontalAlignment = GridData.FILL;

    Composite rightComposite = new Composite(this, SWT.None);
    rightComposite.setLayout(layout);
    rightComposite.setLayoutData(data);

    /** Title composite */
    GridData titledata = new GridData();
    titledata.grabExcessHorizontalSpace = true;
    titledata.verticalAlignment = GridData.CENTER;
    titledata.horizontalAlignment = GridData.FILL;
    titledata.horizontalIndent = 20;
    titledata.verticalIndent = 10;
    hgTitle = new Label(rightComposite, SWT.LEFT);
    hgTitle.setForeground(RessourceFactory.getColorBlueDark());
    hgTitle.setFont(RessourceFactory.getFontPrint22BoldItalic());
    hgTitle.setLayoutData(titledata);
    // Each TitleLineComposite takes a full row between label groups, and all of them are built
    // with identical arguments.
    new TitleLineComposite(rightComposite, SWT.NONE, SWT.None, 1, 1);

    /** Version composite */
    GridData lineData = new GridData();
    lineData.grabExcessHorizontalSpace = true;
    lineData.verticalAlignment = GridData.CENTER;
    lineData.horizontalAlignment = GridData.FILL;
    lineData.horizontalIndent = 20;
    hgVersion = new Label(rightComposite, SWT.LEFT);
    hgVersion.setFont(RessourceFactory.getFont12Italic());
    hgVersion.setLayoutData(lineData);
    lineData = new GridData(GridData.FILL, GridData.CENTER, true, false);
    lineData.horizontalIndent = 20;
    hgFinalVersion = new Label(rightComposite, SWT.LEFT);
    hgFinalVersion.setFont(RessourceFactory.getFont12Italic());
    hgFinalVersion.setLayoutData(lineData);
    lineData = new GridData(GridData.FILL, GridData.CENTER, true, false);
    lineData.horizontalIndent = 20;
    hgRight = new Label(rightComposite, SWT.LEFT);
    hgRight.setFont(RessourceFactory.getFont12Italic());
    hgRight.setLayoutData(lineData);

    new TitleLineComposite(rightComposite, SWT.NONE, SWT.None, 1, 1);

    GridLayout linklayout = new GridLayout();
    linklayout.horizontalSpacing = 15;
    linklayout.marginWidth = 0;
    linklayout.marginHeight = 0;
    // The link panel pairs a caption label with its Link on each row: the home page first, the
    // mail address second.
    linklayout.numColumns = 2;
    linklayout.verticalSpacing = 10;

    GridData linkpaneldata = new GridData();
    linkpaneldata.grabExcessHorizontalSpace = true;
    linkpaneldata.horizontalAlignment = GridData.FILL;
    linkpaneldata.grabExcessVerticalSpace = false;
    linkpaneldata.verticalAlignment = GridData.CENTER;

    Composite linkPanel = new Composite(rightComposite, SWT.None);
    linkPanel.setLayout(linklayout);
    linkPanel.setLayoutData(linkpaneldata);

    /** WWW */
    GridData juridicData = new GridData();
    juridicData.grabExcessHorizontalSpace = false;
    juridicData.verticalAlignment = GridData.CENTER;
    juridicData.horizontalAlignment = GridData.BEGINNING;
    juridicData.horizontalIndent = 20;

    Label label = new Label(linkPanel, SWT.LEFT);
    label.setText(Messages.getString("info.version.label.wwwhome")); //$NON-NLS-1$
    label.setFont(RessourceFactory.getFont12Italic());
    label.setLayoutData(juridicData);

    juridicData = new GridData();
    juridicData.grabExcessHorizontalSpace = false;
    juridicData.verticalAlignment = GridData.CENTER;
    juridicData.horizontalAlignment = GridData.BEGINNING;
    juridicData.horizontalIndent = 0;

    Link link = new Link(linkPanel, SWT.LEFT);
    link.setText(Messages.getString("info.version.value.wwwhome")); //$NON-NLS-1$
    link.setFont(RessourceFactory.getFont12Italic());
    link.setLayoutData(juridicData);
    // SWT puts the clicked anchor's href, or its text when no href is set, in event.text.
    // Program.launch then opens it with the platform's associated program.
    link.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event event) {
        Program.launch(event.text);
      }
    });

    juridicData = new GridData();
    juridicData.grabExcessHorizontalSpace = false;
    juridicData.verticalAlignment = GridData.CENTER;
    juridicData.horizontalAlignment = GridData.BEGINNING;
    juridicData.horizontalIndent = 20;

    /** Juridic mail */
    juridicData = new GridData();
    juridicData.grabExcessHorizontalSpace = false;
    juridicData.verticalAlignment = GridData.CENTER;
    juridicData.horizontalAlignment = GridData.BEGINNING;
    juridicData.horizontalIndent = 20;

    label = new Label(linkPanel, SWT.LEFT);
    label.setText(Messages.getString("info.version.label.email")); //$NON-NLS-1$
    label.setFont(RessourceFactory.getFont12Italic());
    label.setLayoutData(juridicData);

    /** Juridic mail */
    juridicData = new GridData();
    juridicData.grabExcessHorizontalSpace = false;
    juridicData.verticalAlignment = GridData.CENTER;
    juridicData.horizontalAlignment = GridData.BEGINNING;
    juridicData.horizontalIndent = 0;

    link = new Link(linkPanel, SWT.LEFT);
    link.setText(Messages.getString("info.version.value.email")); //$NON-NLS-1$
    link.setFont(RessourceFactory.getFont12Italic());
    link.setLayoutData(juridicData);
    // Same handling as the home-page link, applied to the mail link.
    link.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event event) {
        Program.launch(event.text);
      }
    });

    new TitleLineComposite(rightComposite, SWT.NONE, SWT.None, 1, 1);

    /** Spacer */
    new Label(rightComposite, SWT.LEFT);

    new TitleLineComposite(rightComposite, SWT.NONE, SWT.None, 1, 1);

    /** Register composite for USER and KEY */
    GridData userData = new GridData();
    userData.grabExcessHorizontalSpace = true;
    userData.verticalAlignment = GridData.CENTER;
    userData.horizontalAlignment = GridData.FILL;
    userData.horizontalIndent = 20;
    hgKey = new Label(rightComposite, SWT.LEFT);
    hgKey.setFont(RessourceFactory.getFont12Italic());
    hgKey.setLayoutData(userData);
    userData = new GridData(GridData.FILL, GridData.CENTER, true, false);
    userData.horizontalIndent = 20;
    hgUser = new Label(rightComposite, SWT.LEFT);
    hgUser.setFont(RessourceFactory.getFont12Italic());
    hgUser.setLayoutData(userData);

    new TitleLineComposite(rightComposite, SWT.NONE, SWT.None, 1, 1);

    /** User limit and statistics */
    GridData statsData = new GridData();
    statsData.grabExcessHorizontalSpace = true;
    statsData.verticalAlignment = GridData.CENTER;
    statsData.horizontalAlignment = GridData.FILL;
    statsData.horizontalIndent = 20;
    hgLimit = new Label(rightComposite, SWT.LEFT);
    hgLimit.setFont(RessourceFactory.getFont12Italic());
    hgLimit.setLayoutData(statsData);
    statsData = new GridData(GridData.FILL, GridData.CENTER, true, false);
    statsData.horizontalIndent = 20;
    hgScan = new Label(rightComposite, SWT.LEFT);
    hgScan.setFont(RessourceFactory.getFont12Italic());
    hgScan.setLayoutData(statsData);
    statsData = new GridData(GridData.FILL, GridData.CENTER, true, false);
    statsData.horizontalIndent = 20;
    hgDoc = new Label(rightComposite, SWT.LEFT);
    hgDoc.setFont(RessourceFactory.getFont12Italic());
    hgDoc.setLayoutData(statsData);
    new TitleLineComposite(rightComposite, SWT.NONE, SWT.None, 1, 1);
  }

  /**
   * Init data composite <br>
   * 
   */
  private void initData() {
    // Values are read once here, so a key or user later saved by the register form only appears in
    // a newly built composite.
    HGSystemConfigData config = ValvaLor.getHGBean().getSystemBean().getConfig();
    String prod = config.getData("1");
    // The value under "1" serves twice: as a title argument and, further down, to choose the limit
    // line.
    hgTitle.setText(Messages.getString("info.version.title", config.getData("2"), prod)); //$NON-NLS-1$
    hgVersion.setText(Messages.getString("info.version.label.copyright")); //$NON-NLS-1$
    hgFinalVersion.setText(Messages.getString("info.version.label.finalversion", config.getData("3"))); //$NON-NLS-1$
    hgRight.setText(Messages.getString("info.version.label.right")); //$NON-NLS-1$

    String key = config.getData("7");
    String user = config.getData("4");
    // An empty stored key selects the not-registered texts for both lines, even when a user value
    // is stored.
    if (key.length() <= 0) {
      hgKey.setText(Messages.getString("info.version.label.key.notregister")); //$NON-NLS-1$
      hgUser.setText(Messages.getString("info.version.label.user.notregister")); //$NON-NLS-1$
    } else {
      hgKey.setText(Messages.getString("info.version.label.key.register", key)); //$NON-NLS-1$
      hgUser.setText(Messages.getString("info.version.label.user.register", user)); //$NON-NLS-1$
    }
    
    if (key.length() <= 0) {
      hgLimit.setText(Messages.getString("info.version.msg.free.limit")); //$NON-NLS-1$
      hgScan.setText("");
      // getDocumentNumber may return null; that case is shown as "???".
      Long docNum = new HGActionCommon().getDocumentNumber(); 
      String doc = "???";
      /** Unregistered version is limited to 20 documents */
      if (docNum == null) {
        doc = "???";
      } else if (docNum > 20L) {
        // Counts above 20 are clamped: 25 documents shows 0 rather than -5.
        doc = "0";
      } else {
        // Remaining documents: 5 used gives 20 - 5 = 15, and exactly 20 used gives 0.
        doc = Long.toString(20L - docNum);
      }
      hgDoc.setText(Messages.getString("info.version.msg.free.docnum", doc)); //$NON-NLS-1$ //$NON-NLS-2$
    } else if (Messages.getString("info.version.product.family").equals(prod)) {
      // With a key stored, the product value is compared against the family, pro and enterprise
      // names taken from the message bundle.
      hgLimit.setText(Messages.getString("info.version.msg.family.limit")); //$NON-NLS-1$ //$NON-NLS-2$
      hgScan.setText("");
      hgDoc.setText("");
    } else if (Messages.getString("info.version.product.pro").equals(prod)) {
      // Pro edition: all three limit labels are blank.
      hgLimit.setText(""); //$NON-NLS-1$
      hgScan.setText("");
      hgDoc.setText("");
    } else if (Messages.getString("info.version.product.enterprise").equals(prod)) {
      // Enterprise edition: the limit text takes the config value under "5" as its argument.
      hgLimit.setText(Messages.getString("info.version.msg.enterprise.limit", config.getData("5"))); //$NON-NLS-1$ //$NON-NLS-2$
      hgScan.setText("");
      // If the product value matches none of the three names, no branch runs, and the three limit
      // labels keep the empty text they were created with.
      hgDoc.setText("");
    }
  }
}
