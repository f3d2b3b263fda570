/*
 * An SWT panel for editing one user's public-folder permissions: four check boxes for global
 * folder rights, above a check table with one row per public folder of the connected session. Each
 * row also has an admin check box and shows the folder's repository. The constructor only builds
 * widgets; initData must then set the admin flag, fill the check boxes and add the rows, and
 * getModifyUser later copies the edited state into a user. Each row keeps its state in item data
 * under "folder", "repository", "userFolderRight" and "adminRightButton", and initFolderFlag
 * redraws the row's check, button and image from that data and the adminUser flag.
 */
package com.valvalor.client.ui.config.adminuser;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGTableType;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.config.adminuser.listener.AdminUserFolderTableControlListener;
import com.valvalor.client.ui.listener.EditButtonModifyListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.data.RepositoryUtils;
import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.user.pub.objects.user.HGUser;
import com.valvalor.srv.user.pub.objects.user.HGUserFolderRight;
import com.valvalor.srv.user.pub.objects.user.HGUserRight;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * The grandparent widget is cast to HGEditInterface while building and to HGUserComposite when
 * checking repository rights, so this composite must sit exactly two levels below a widget that is
 * both.
 */
public class HGUserFolderComposite extends Composite {
  
  /**
   * When true, every row is drawn as granted with admin right and every control is locked. Row
   * data is left untouched, so switching back restores the earlier per-folder state.
   */
  boolean adminUser = false;
  
  /**
   * May be null; then no stored rights are read, the four check boxes get no change listener, and
   * initUserFolderRight returns an empty right for any folder.
   */
  private HGUser user = null;
  
  private Composite mainComposite = null;
  
  private Button createFolderRightButton = null;
  
  private Button updateFolderRightButton = null;
  
  private Button deleteFolderRightButton = null;
  
  private Button updateFolderUserRightButton = null;
  
  Table folderTable = null;  

  /**
   * No rows exist after construction; initData fills them.
   */
  public HGUserFolderComposite(Composite parent, int style, HGUser user) {
    super(parent, style);
    this.user = user; 
    initialize();
  }
  
  /**
   * The order matters: both groups are children of mainComposite, and createMenu attaches to
   * folderTable, so each step needs the widgets made before it.
   */
  private void initialize() {     
    createMainComposite();
    createRightGroup();
    createFolderGroup();
    createMenu();
    
    GridLayout gridLayout = new GridLayout();
    gridLayout.makeColumnsEqualWidth = true;
    gridLayout.verticalSpacing = 0;
    gridLayout.marginWidth = 0;
    gridLayout.marginHeight = 0;
    gridLayout.numColumns = 1;
    gridLayout.horizontalSpacing = 0;
    this.setLayout(gridLayout);
  }
  
  private void createMainComposite() {
    GridLayout gridLayout = new GridLayout();
    gridLayout.makeColumnsEqualWidth = false;
    gridLayout.marginWidth = 5;
    gridLayout.marginHeight = 0;
    gridLayout.numColumns = 1;
    gridLayout.verticalSpacing = 15;
    gridLayout.horizontalSpacing = 15;
    gridLayout.marginTop = 5;
    
    GridData gridData1 = new GridData();
    gridData1.verticalAlignment = GridData.FILL;
    gridData1.horizontalAlignment = GridData.FILL;
    gridData1.grabExcessHorizontalSpace = true;
    gridData1.grabExcessVerticalSpace = true;
    
    mainComposite = new Composite(this, SWT.DOUBLE_BUFFERED);
    mainComposite.setLayout(gridLayout);
    mainComposite.setLayoutData(gridData1);
  }
  
  private void createRightGroup() {
    GridLayout gridLayout1 = new GridLayout();
    gridLayout1.makeColumnsEqualWidth = false;
    gridLayout1.marginWidth = 20;
    gridLayout1.marginHeight = 8;
    gridLayout1.numColumns = 1;
    gridLayout1.verticalSpacing = 5;
    gridLayout1.horizontalSpacing = 2;
    
    GridData gridData1 = new GridData();
    gridData1.verticalAlignment = GridData.CENTER;
    gridData1.horizontalAlignment = GridData.FILL;
    gridData1.grabExcessHorizontalSpace = true;
    
    Group fileRightGroup = new Group(mainComposite, RessourceFactory.getGroupStyle());
    fileRightGroup.setText(Messages.getString("config.adminuser.title.userright"));
    fileRightGroup.setLayout(gridLayout1);
    fileRightGroup.setLayoutData(gridData1);
    
    createFolderRightButton = new Button(fileRightGroup, SWT.CHECK);
    createFolderRightButton.setText(Messages.getString("config.adminuser.label.createfolderright"));
    // Only with an existing user does toggling a global right mark the enclosing editor as
    // changed.
    if (user != null) {
      createFolderRightButton.addSelectionListener(new EditButtonModifyListener((HGEditInterface) getParent().getParent()));
    }
    
    updateFolderRightButton = new Button(fileRightGroup, SWT.CHECK);
    updateFolderRightButton.setText(Messages.getString("config.adminuser.label.updatefolderright"));
    if (user != null) {
      updateFolderRightButton.addSelectionListener(new EditButtonModifyListener((HGEditInterface) getParent().getParent()));
    }
    
    deleteFolderRightButton = new Button(fileRightGroup, SWT.CHECK);
    deleteFolderRightButton.setText(Messages.getString("config.adminuser.label.deletefolderright"));
    if (user != null) {
      deleteFolderRightButton.addSelectionListener(new EditButtonModifyListener((HGEditInterface) getParent().getParent()));
    }
    
    updateFolderUserRightButton = new Button(fileRightGroup, SWT.CHECK);
    updateFolderUserRightButton.setText(Messages.getString("config.adminuser.label.userfolderright"));
    if (user != null) {
      updateFolderUserRightButton.addSelectionListener(new EditButtonModifyListener((HGEditInterface) getParent().getParent()));
    }
  }
  
  private void createFolderGroup() {
    GridLayout gridLayout1 = new GridLayout();
    gridLayout1.makeColumnsEqualWidth = false;
    gridLayout1.marginWidth = 20;
    gridLayout1.marginHeight = 8;
    gridLayout1.numColumns = 1;
    gridLayout1.verticalSpacing = 5;
    gridLayout1.horizontalSpacing = 2;
    
    GridData gridData1 = new GridData();
    gridData1.horizontalAlignment = GridData.FILL;
    gridData1.verticalAlignment = GridData.FILL;
    gridData1.grabExcessHorizontalSpace = true;
    gridData1.grabExcessVerticalSpace = true;
    
    Group titleGroup = new Group(mainComposite, RessourceFactory.getGroupStyle());
    titleGroup.setText(Messages.getString("config.adminuser.title.folder"));
    titleGroup.setLayout(gridLayout1);
    titleGroup.setLayoutData(gridData1);
    
    // The connected user's saved config supplies each column's width and display order.
    HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();    
    
    GridData gridData = new GridData();
    gridData.horizontalAlignment = GridData.FILL;
    gridData.verticalAlignment = GridData.FILL;
    gridData.grabExcessHorizontalSpace = true;
    gridData.grabExcessVerticalSpace = true;
    
    // SWT.CHECK gives each row the check box that stands for folder access. The context menu acts
    // only when exactly one row is selected.
    folderTable = new Table(titleGroup, SWT.SINGLE | SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION);
    folderTable.setHeaderVisible(true);    
    folderTable.setLinesVisible(false);
    folderTable.setLayoutData(gridData);
   
    TableColumn column1 = new TableColumn(folderTable, SWT.LEFT);
    column1.setData(HGColumnType.ADMIN_USERFOLDER_TABLE_ACCESS);
    column1.setText(Messages.getString("config.adminuser.column.folder"));
    column1.setToolTipText(Messages.getString("config.adminuser.column.folder"));
    column1.setWidth(config.getTableColumnSize(HGTableType.ADMIN_USERFOLDER_TABLE, HGColumnType.ADMIN_USERFOLDER_TABLE_ACCESS));
    column1.setMoveable(true);
    column1.addControlListener(new AdminUserFolderTableControlListener(folderTable, column1));
    
    TableColumn column2 = new TableColumn(folderTable, SWT.CENTER);
    column2.setData(HGColumnType.ADMIN_USERFOLDER_TABLE_ADMIN);
    column2.setImage(RessourceFactory.getRessourceImage("16", "AdminRight.png"));
    column2.setToolTipText(Messages.getString("config.adminuser.column.folderadminright"));
    column2.setWidth(config.getTableColumnSize(HGTableType.ADMIN_USERFOLDER_TABLE, HGColumnType.ADMIN_USERFOLDER_TABLE_ADMIN));
    column2.setMoveable(true);
    column2.setResizable(false);
    column2.addControlListener(new AdminUserFolderTableControlListener(folderTable, column2));
        
    TableColumn column3 = new TableColumn(folderTable, SWT.LEFT);
    column3.setData(HGColumnType.ADMIN_USERFOLDER_TABLE_REPOSITORY);
    column3.setText(Messages.getString("config.adminuser.column.folderrepository"));
    column3.setWidth(config.getTableColumnSize(HGTableType.ADMIN_USERFOLDER_TABLE, HGColumnType.ADMIN_USERFOLDER_TABLE_REPOSITORY));
    column3.setMoveable(true);
    column3.setResizable(true);
    column3.addControlListener(new AdminUserFolderTableControlListener(folderTable, column3));
        
    // setColumnOrder takes, for each display position, the creation index of the column shown
    // there. SWT rejects the array unless it is a permutation of 0, 1 and 2.
    int[] tabColumnOrder = new int[3];
    tabColumnOrder[0] = config.getTableColumnOrder(HGTableType.ADMIN_USERFOLDER_TABLE, HGColumnType.ADMIN_USERFOLDER_TABLE_ACCESS);
    tabColumnOrder[1] = config.getTableColumnOrder(HGTableType.ADMIN_USERFOLDER_TABLE, HGColumnType.ADMIN_USERFOLDER_TABLE_ADMIN);
    tabColumnOrder[2] = config.getTableColumnOrder(HGTableType.ADMIN_USERFOLDER_TABLE, HGColumnType.ADMIN_USERFOLDER_TABLE_REPOSITORY);
    folderTable.setColumnOrder(tabColumnOrder);
    
    final HGEditInterface editInterface = (HGEditInterface) getParent().getParent();
    
    // A Selection event with detail CHECK is the user toggling a row's access box. In admin mode
    // initFolderFlag simply re-checks the row, undoing the toggle without marking a change.
    // Otherwise a checked row gets a right, reusing the user's stored admin flag, and an unchecked
    // row loses it. initFolderFlag then runs and may drop the right again if the repository right
    // is missing.
    folderTable.addListener (SWT.Selection, new Listener () {
      public void handleEvent (Event event) {
        if (event.detail == SWT.CHECK) {
          if (event.item != null) {
            TableItem item = (TableItem) event.item;
            if (adminUser) {
              initFolderFlag(item);
              return;
            }
            editInterface.setChange();
            if (item.getChecked()) {
              item.setData("userFolderRight", initUserFolderRight((HGFolder) item.getData("folder"), true));
            } else {
              item.setData("userFolderRight", null);
            }
            initFolderFlag(item);
         }
        }
      }      
    });
    
  }
  
  /**
   * Always returns a new object, so edits never touch entries in the user's own list. With no user
   * it returns an empty right even when create is false. Otherwise it matches by folder id and
   * copies only the admin flag. When nothing matches, create=true yields an empty right and
   * create=false yields null, which leaves the row unchecked.
   */
  HGUserFolderRight initUserFolderRight(HGFolder folder, boolean create) {
    if (user == null) {
      HGUserFolderRight right = new HGUserFolderRight();
      right.setFolderRef(folder.getRef());
      return right;
    }
    for (HGUserFolderRight right : user.getPublicFolderRightList()) {
      if (right.getFolderRef().getId().equals(folder.getRef().getId())) {
        HGUserFolderRight rightRet = new HGUserFolderRight();
        rightRet.setFolderRef(folder.getRef());
        rightRet.setAdminFolder(right.isAdminFolder());
        return rightRet;
      }
    }
    if (create) {
      HGUserFolderRight rightRet = new HGUserFolderRight();
      rightRet.setFolderRef(folder.getRef());
      return rightRet;
    }
    return null;
  }
  
  /**
   * Existing rows are not removed, so each call adds one more row per public folder.
   */
  public void initData(boolean adminUser) {
    this.adminUser = adminUser;
    initUserRight();
    for (HGFolder folder : ValvaLor.getHGBean().getUserConnectedBean().getPublicFolderList()) {
      addFolderItem(folder);
    }
  }
  
  /**
   * Does nothing if the profile is unchanged. Otherwise it reloads the four check boxes and
   * redraws every row. Per-row rights survive the admin phase because admin mode never changes row
   * data.
   */
  public void changeUserProfil(boolean admin) {
    if (admin == adminUser) {
      return;
    }
    adminUser = admin;
    initUserRight();
    for (TableItem item : folderTable.getItems()) {
      initFolderFlag(item);
    }
  }
  
  /**
   * Rows are matched by repository id and redrawn; rows with no repository are skipped.
   * isRepositoryRight asks the grandparent, so it must already hold the new state. A revoked
   * repository right makes initFolderFlag discard the row's folder right, and restoring the
   * repository right does not bring it back.
   */
  public void changeRepositoryRight(HGRepository repository, boolean right) {
    String repositoryId = repository.getRef().getId();
    for (TableItem item : folderTable.getItems()) {
      HGRepository rep = (HGRepository) item.getData("repository");
      if (rep != null) {
        if (rep.getRef().getId().equals(repositoryId)) {
          initFolderFlag(item);
        }
      }
    }    
  }
  
  /**
   * A null repository counts as no right, so in non-admin mode a folder whose repository is
   * unknown can never keep a folder right.
   */
  boolean isRepositoryRight(HGRepository repository) {
    if (repository == null) {
      return false;    
    }
    HGUserComposite userComposite = (HGUserComposite) this.getParent().getParent(); 
    return userComposite.isRepositoryRight(repository);    
  }
  
  /**
   * Inserts the row in name order by scanning for the first row whose text is strictly greater.
   * With rows "A" and "C", adding "B" stops at index 1. Equal names go after existing ones.
   * String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
   */
  private void addFolderItem(HGFolder folder) {
    String folderName = folder.getName();
    int position = folderTable.getItemCount();
    for (int i = 0; i < folderTable.getItemCount(); i++) {
      if (folderTable.getItem(i).getText(0).compareTo(folderName) > 0) {
        position = i;
        break;
      }
    }
    final TableItem item = new TableItem(folderTable, SWT.NONE, position);
    item.setText(0, folderName);
    item.setImage(0, RessourceFactory.getRessourceImage("16", "Folder_Public.png"));

    // A real check-box Button is laid over column 1. It is packed first so the editor's minimum
    // width is the button's natural width.
    TableEditor editor = new TableEditor(folderTable);
    final Button button = new Button(folderTable, SWT.CHECK);
    button.pack();
    editor.minimumWidth = button.getSize().x;
    editor.horizontalAlignment = SWT.CENTER;
    editor.setEditor(button, item, 1);
      
    // The repository may be null; column 2 then stays blank and the row counts as lacking
    // repository right.
    HGRepository repository = ValvaLor.getHGBean().getUserConnectedBean().getRepository(folder.getRepositoryRef());
    if (repository != null) {
      item.setText(2, repository.getDescription().getName());
    }
    
    // create=false means a row starts checked only if the user already has a right for this
    // folder. With no user, every row whose repository is allowed starts checked.
    HGUserFolderRight right = initUserFolderRight(folder, false);
    item.setData("folder", folder);
    item.setData("repository", repository);
    item.setData("userFolderRight", right);
    item.setData("adminRightButton", button);
    // Must come after all four data keys are set, because initFolderFlag reads each of them.
    initFolderFlag(item);
    
    final HGEditInterface editInterface = (HGEditInterface) getParent().getParent();
    button.addSelectionListener(new SelectionListener() {
      // Marks a change even when the row has no right; nothing is stored then, and initFolderFlag
      // keeps the button disabled in that state.
      public void widgetSelected(SelectionEvent e) {
        editInterface.setChange();
        HGUserFolderRight right = (HGUserFolderRight) item.getData("userFolderRight");
        if (right == null) {
          return;
        }
        right.setAdminFolder(button.getSelection());
      }
      public void widgetDefaultSelected(SelectionEvent e) {}
    });
  }
  
  /**
   * Admin users get all four rights checked and locked. Otherwise the values come from the user's
   * HGUserRight, or from a fresh HGUserRight's defaults when the user or its right is null.
   */
  private void initUserRight() {
    if (adminUser) {
      createFolderRightButton.setSelection(true);
      createFolderRightButton.setEnabled(false);
      updateFolderRightButton.setSelection(true);
      updateFolderRightButton.setEnabled(false);
      deleteFolderRightButton.setSelection(true);
      deleteFolderRightButton.setEnabled(false);
      updateFolderUserRightButton.setSelection(true);
      updateFolderUserRightButton.setEnabled(false);
    } else {
      HGUserRight rightTmp = new HGUserRight();
      if (user != null) {
        if (user.getUserRight() != null) {
          rightTmp = user.getUserRight(); 
        }
      }
      createFolderRightButton.setSelection(rightTmp.isCreatePublicFolder());
      createFolderRightButton.setEnabled(true);
      updateFolderRightButton.setSelection(rightTmp.isUpdatePublicFolder());
      updateFolderRightButton.setEnabled(true);
      deleteFolderRightButton.setSelection(rightTmp.isDeletePublicFolder());
      deleteFolderRightButton.setEnabled(true);
      updateFolderUserRightButton.setSelection(rightTmp.isUpdatePublicFolderRight());
      updateFolderUserRightButton.setEnabled(true);
    }    
  }
  
  /**
   * Redraws one row from its data. The admin branch changes only the display. In the non-admin
   * branch, a right whose repository is not allowed is removed from the row data for good. No
   * right leaves the row unchecked with its admin box disabled; a right checks the row and copies
   * its admin flag into the box. The column 2 image reflects the repository right.
   */
  void initFolderFlag(TableItem item) {
    HGUserFolderRight right = (HGUserFolderRight) item.getData("userFolderRight");
    Button button = (Button) item.getData("adminRightButton");
    if (adminUser) {
      item.setChecked(true);
      button.setSelection(true);
      button.setEnabled(false);
      HGRepository repository = (HGRepository) item.getData("repository");
      if (repository != null) {
        item.setImage(2, RepositoryUtils.getImage("16", repository, true));
      }
    } else {
      folderTable.setEnabled(true);
      HGRepository repository = (HGRepository) item.getData("repository");
      boolean isRepositoryRight = isRepositoryRight(repository);
      if (right != null) {
        // No right on the folder's repository: the folder right is dropped
        if (isRepositoryRight == false) {
          right = null;
          item.setData("userFolderRight", null);
        }
      }      
      if (right == null) {
        item.setChecked(false);
        button.setSelection(false);
        button.setEnabled(false);
      } else {
        item.setChecked(true);
        button.setSelection(right.isAdminFolder());
        button.setEnabled(true);        
      }
      item.setImage(2, RepositoryUtils.getImage("16", repository, isRepositoryRight));
    }    
  }
  
  /**
   * Builds the table's context menu: grant all, remove all, toggle access, and toggle admin. Each
   * applies to the selected rows, and each marks the editor as changed and redraws the rows it
   * touches.
   */
  private void createMenu() {
    final HGEditInterface editInterface = (HGEditInterface) getParent().getParent();
    
    Menu contextMenu = new Menu(this);
    
    final MenuItem selectAllItem = new MenuItem(contextMenu, SWT.PUSH);
    selectAllItem.setText(Messages.getString("config.adminuser.button.allright"));
    selectAllItem.setImage(RessourceFactory.getRessourceIcon("Ok"));
    selectAllItem.addSelectionListener(new SelectionListener() {
      public void widgetDefaultSelected(SelectionEvent e) {}      
      public void widgetSelected(SelectionEvent e) {
        // Grants access and admin right together; with a null user the new empty right also gets
        // the admin flag.
        for (TableItem item : folderTable.getSelection()) {
          if (item != null) {
            editInterface.setChange();
            item.setChecked(true);
            HGUserFolderRight right = initUserFolderRight((HGFolder) item.getData("folder"), true);
            if (right != null) {
              right.setAdminFolder(true);
            }
            item.setData("userFolderRight", right);
            initFolderFlag(item);
          }
        }
      }      
    });
    
    final MenuItem unselectAllItem = new MenuItem(contextMenu, SWT.PUSH);
    unselectAllItem.setText(Messages.getString("config.adminuser.button.noright"));
    unselectAllItem.setImage(RessourceFactory.getRessourceIcon("Cancel"));
    unselectAllItem.addSelectionListener(new SelectionListener() {
      public void widgetDefaultSelected(SelectionEvent e) {}      
      public void widgetSelected(SelectionEvent e) {
        // Clears access; the admin flag goes with it because the whole right object is dropped.
        for (TableItem item : folderTable.getSelection()) {
          if (item != null) {
            editInterface.setChange();
            item.setChecked(false);
            item.setData("userFolderRight", null);
            initFolderFlag(item);
          }
        }
      }
    });
    
    new MenuItem (contextMenu, SWT.SEPARATOR);
    
    final MenuItem accessRightItem = new MenuItem(contextMenu, SWT.CHECK);
    accessRightItem.setText(Messages.getString("config.adminuser.column.folder"));
    accessRightItem.setImage(RessourceFactory.getRessourceIcon("Folder_Public"));
    accessRightItem.addSelectionListener(new SelectionListener() {
      public void widgetDefaultSelected(SelectionEvent e) {}      
      public void widgetSelected(SelectionEvent e) {
        // Flips access per row. Granting copies the admin flag from the user's stored entry, if
        // any, instead of setting it.
        for (TableItem item : folderTable.getSelection()) {
          if (item != null) {
            editInterface.setChange();
            if (item.getChecked()) {
              item.setChecked(false);
              item.setData("userFolderRight", null);
              initFolderFlag(item);              
            } else {
              item.setChecked(true);
              item.setData("userFolderRight", initUserFolderRight((HGFolder) item.getData("folder"), true));
              initFolderFlag(item);
            }
          }
        }
      }
    }); 
    new MenuItem (contextMenu, SWT.SEPARATOR);
    
    final MenuItem adminRightItem = new MenuItem(contextMenu, SWT.CHECK);
    adminRightItem.setText(Messages.getString("config.adminuser.column.folderadminright"));
    adminRightItem.setImage(RessourceFactory.getRessourceIcon("AdminRight"));
    adminRightItem.addSelectionListener(new SelectionListener() {
      public void widgetDefaultSelected(SelectionEvent e) {}      
      public void widgetSelected(SelectionEvent e) {
        // Flips the admin flag only on rows that already have a right; on unchecked rows it just
        // redraws.
        for (TableItem item : folderTable.getSelection()) {
          if (item != null) {
            editInterface.setChange();
            HGUserFolderRight right = (HGUserFolderRight) item.getData("userFolderRight");
            if (right != null) {
              right.setAdminFolder(!right.isAdminFolder());
            }
            initFolderFlag(item);
          }
        }
      }
    });
        
    folderTable.setMenu(contextMenu);
    
    // Recomputes every item's state each time the menu opens. Only one selected row whose
    // repository is allowed enables anything. For example, a non-admin row holding a right with
    // admin false shows access checked and admin enabled but unchecked; in admin mode every item
    // is disabled and shown checked.
    contextMenu.addListener (SWT.Show, new Listener () {
      public void handleEvent (Event event) {
        boolean enabled = false;
        TableItem[] items = folderTable.getSelection();
        if (items.length == 1) {
          enabled = true;          
        } 
        TableItem item = null;
        if (enabled) {
          item = items[0];          
        }
        HGUserFolderRight right = null;
        if (enabled) {
          right = (HGUserFolderRight) item.getData("userFolderRight");
        }        
        if (enabled && isRepositoryRight((HGRepository) item.getData("repository"))) {
          if (adminUser) {
            selectAllItem.setEnabled(false);
            unselectAllItem.setEnabled(false);
            accessRightItem.setEnabled(false);
            accessRightItem.setSelection(true);
            adminRightItem.setEnabled(false);
            adminRightItem.setSelection(true);
          } else {
            selectAllItem.setEnabled(true);
            unselectAllItem.setEnabled(true);
            accessRightItem.setEnabled(true);            
            if (right != null) {
              accessRightItem.setSelection(true);
              adminRightItem.setEnabled(true);
              adminRightItem.setSelection(right.isAdminFolder());
            } else {
              accessRightItem.setSelection(false);
              adminRightItem.setEnabled(false);
              adminRightItem.setSelection(false);
            }
          }
        } else {
          selectAllItem.setEnabled(false);
          unselectAllItem.setEnabled(false);
          accessRightItem.setEnabled(false);
          accessRightItem.setSelection(false);
          adminRightItem.setEnabled(false);
          adminRightItem.setSelection(false);
        }
      }
    });
    
  }
  
  /**
   * Writes the four check boxes into the user's existing HGUserRight, which must be non-null. It
   * then appends every row's right to the user's folder list without clearing it, so the list ends
   * with its old entries plus one per row holding a right. In admin mode all four flags are
   * written as true, but only rows with a stored right are added.
   */
  public void getModifyUser(HGUser user) {
    HGUserRight userRight = user.getUserRight();
    userRight.setCreatePublicFolder(createFolderRightButton.getSelection());
    userRight.setUpdatePublicFolder(updateFolderRightButton.getSelection());
    userRight.setDeletePublicFolder(deleteFolderRightButton.getSelection());
    userRight.setUpdatePublicFolderRight(updateFolderUserRightButton.getSelection());
    for (TableItem item : folderTable.getItems()) {
      if (item != null) {
        HGUserFolderRight right = (HGUserFolderRight) item.getData("userFolderRight");
        if (right != null) {
          user.getPublicFolderRightList().add(right);
        }
      }
    }
  }
  
}
