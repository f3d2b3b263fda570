/*
 * Shows a modal dialog where the user picks a folder, or a nested tag-value subfolder of it, as a
 * store destination. The constructor builds the shell, fills the tree with top-level folders the
 * user may store documents into, and then preselects the item that matches the initial store data.
 * Deeper levels load only when a node is expanded. Each node carries "folder", "folderTagValue"
 * and "level" data, plus an empty placeholder child that is disposed once the real children are
 * loaded. The OK button turns the selected node's chain of tag values into the result read through
 * getSelectStoreFolderData after the shell closes.
 */
package com.valvalor.client.ui.utils.widgets.folder;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.action.request.HGActionFolderValue;
import com.valvalor.client.bean.HGStoreFolderData;
import com.valvalor.client.bean.HGStoreFolderValueData;
import com.valvalor.client.bean.HGUserConnectedBean;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.data.FolderUtils;
import com.valvalor.client.ui.utils.data.WrapUtils;
import com.valvalor.client.ui.utils.right.UserRightManager;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.folder.pub.objects.folderValue.HGFolderTagValue;
import com.valvalor.srv.user.pub.objects.user.HGUserRepositoryRight;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.SystemUtils;
import org.eclipse.nebula.animation.AnimationRunner;
import org.eclipse.nebula.animation.effects.AlphaEffect;
import org.eclipse.nebula.animation.movement.ExpoOut;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class BrowseFolderBox {

    /**
     * Preselection input, which may be null; selectFolder and the tag-value search read it.
     */
    HGStoreFolderData   initStoreFolderData      = null;
    /**
     * Result of the dialog, set only by the button handlers; it stays null on Cancel or when
     * nothing is selected.
     */
    HGStoreFolderData   selectStoreFolderData    = null;
    Shell               sShell                   = null;
    Tree                folderTree               = null;

    private Composite   exitComposite            = null;

    public Shell getShell() {
        return sShell;
    }

    /**
     * The order matters: initialise creates folderTree, loadFolder fills it with top-level items,
     * and selectFolder can only search items that already exist.
     */
    public BrowseFolderBox(Shell parent, HGStoreFolderData initStoreFolderData) {
        super();
        this.initStoreFolderData = initStoreFolderData;

        // Build Layout
        initialise(parent);

        // Load Folder list
        loadFolder();

        // Select folder
        selectFolder();
    }

    /**
     * This method initializes this
     */
    private void initialise(Shell parent) {
        GridData formData = new GridData();
        formData.horizontalAlignment = GridData.FILL;
        formData.grabExcessHorizontalSpace = true;
        formData.verticalAlignment = GridData.CENTER;
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        gridLayout.numColumns = 1;
        gridLayout.horizontalSpacing = 0;
        gridLayout.verticalSpacing = 0;

        sShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE | SWT.PRIMARY_MODAL);
        sShell.setText(Messages.getString("msg.browsefolder.title"));
        sShell.setImage(RessourceFactory.getRessourceImage("16", "Folder_All.png"));
        
        // Transparent shell
        sShell.setAlpha(0);
        // The shell starts fully transparent and fades to alpha 255 over 1000; fadeOnClose uses
        // the same runner to animate the close.
        AnimationRunner ar = new AnimationRunner();
        ar.runEffect(new AlphaEffect(sShell, 0, 255, 1000, new ExpoOut(), null, null));
        AlphaEffect.fadeOnClose(sShell, 100, new ExpoOut(), ar);
        
        sShell.setLayout(gridLayout);
        sShell.setLayoutData(formData);
        // Linux gets a wider dialog, 650 instead of 500, with the same height of 450.
        if (SystemUtils.IS_OS_LINUX ) {
            sShell.setSize(new Point(650, 450));
        } else
            sShell.setSize(new Point(500, 450));
        
        // center in parent
        Rectangle parentSize = parent.getBounds();
        Rectangle mySize = sShell.getBounds();
        int locationX, locationY;
        // Centers on the parent. For example, a parent at x=100 with width 1000 and a dialog of
        // width 500 gives 100 + (1000 - 500) / 2 = 350. A dialog wider than its parent lands left
        // of the parent's x.
        locationX = (parentSize.x + (parentSize.width - mySize.width) / 2);
        locationY = (parentSize.y + (parentSize.height - mySize.height) / 2);
        sShell.setLocation(new Point(locationX, locationY));

        createFolderTree();
        createOkCancelButton();
    }

    private void createFolderTree() {

        GridData formData = new GridData();
        formData.horizontalAlignment = GridData.FILL;
        formData.verticalAlignment = GridData.FILL;
        formData.grabExcessHorizontalSpace = true;
        formData.grabExcessVerticalSpace = true;
        folderTree = new Tree(sShell, SWT.SINGLE | SWT.FULL_SELECTION);
        folderTree.setHeaderVisible(false);
        folderTree.setLinesVisible(false);
        folderTree.setLayoutData(formData);

        // Lazy loading: children are fetched from the folder-value action only when a node is
        // first expanded.
        folderTree.addListener(SWT.Expand, new Listener() {

            public void handleEvent(Event event) {
                TreeItem root = (TreeItem) event.item;
                if (root == null) {
                    return;
                }

                // do nothing if sub already loaded
                for (TreeItem node : root.getItems()) {
                    if (node.getData("folder") != null) {
                        return;
                    }
                    node.dispose();
                }

                HGFolder hgFolder = (HGFolder) root.getData("folder");
                // Only top-level folder items lack "level". Their first tag level loads with a
                // null parent value, and the children get level 0.
                if (root.getData("level") == null) {
                    // top level expand
                    HGActionFolderValue action = new HGActionFolderValue();
                    for (HGFolderTagValue tagValue : action.loadFolderTagValue(hgFolder, null, false)) {
                        loadSubFolder(root, hgFolder, tagValue, 0);
                    }
                    return;
                }
                // A subfolder node loads the values under its own tag value, and its children are
                // one level deeper. For example, expanding a level 0 node creates level 1
                // children.
                HGFolderTagValue parentTagValue = (HGFolderTagValue) root.getData("folderTagValue");
                int level = ((Integer) root.getData("level")).intValue();
                level = level + 1;

                HGActionFolderValue action = new HGActionFolderValue();
                for (HGFolderTagValue tagValue : action.loadFolderTagValue(hgFolder, parentTagValue, false)) {
                    loadSubFolder(root, hgFolder, tagValue, level);
                }
            }

        });
    }

    /**
     * Adds one top-level item per folder. A folder is skipped when its repository is unknown to
     * the connected user, when no repository right is found, or when that right does not allow
     * storing documents.
     */
    private void loadFolder() {
        HGUserConnectedBean userConnectedBean = ValvaLor.getHGBean().getUserConnectedBean();

        // Sort folder
        HGActionCommon action = new HGActionCommon();
        action.sortFolderList();

        for (HGFolder hgFolder : userConnectedBean.getFolderList()) {
            if (userConnectedBean.getRepository(hgFolder.getRepositoryRef()) == null)
                continue;

            HGUserRepositoryRight userRight = UserRightManager.getRepositoryRight(hgFolder.getRepositoryRef());
            if (userRight == null) {
                continue;
            }
            if (!userRight.isStoreDocument()) {
                continue;
            }

            TreeItem root = new TreeItem(folderTree, SWT.NONE);
            root.setText(hgFolder.getName());
            root.setImage(FolderUtils.getImage(hgFolder, userConnectedBean.isFolderBookmark(hgFolder)));
            root.setData("folder", hgFolder);
            // The placeholder child makes the tree draw an expander, so the expand listener can
            // fire for any folder with at least one tag.
            if (!hgFolder.getTagList().isEmpty()) {
                // Add "fake" subfolder to display "+" button
                new TreeItem(root, SWT.NONE);
            }
        }
    }

    /**
     * Creates one child node for a tag value and records the folder, the value and its depth. Both
     * the expand listener and the preselection search depend on these keys.
     */
    void loadSubFolder(TreeItem root, HGFolder hgFolder, HGFolderTagValue tagValue, int level) {
        TreeItem treeItem = new TreeItem(root, SWT.NONE);
        treeItem.setText(getTagValueName(tagValue));
        treeItem.setImage(RessourceFactory.getRessourceImage("22", "Folder_Sub.png"));

        treeItem.setData("folder", hgFolder);
        treeItem.setData("folderTagValue", tagValue);
        treeItem.setData("level", new Integer(level));

        // A placeholder is added only while tag levels remain below this one. With 3 tags, levels
        // 0 and 1 get one; level 2 is a leaf.
        if (level < (hgFolder.getTagList().size() - 1)) {
            // Add "fake" subfolder for next level
            new TreeItem(treeItem, SWT.NONE);
        }
    }

    /**
     * A null tag value maps to an empty name instead of calling the wrapper.
     */
    private String getTagValueName(HGFolderTagValue tagValue) {
        if (tagValue == null)
            return ("");
        return (WrapUtils.getTagValueName(tagValue.getTagValue(), tagValue.getTagDecomposeType()));
    }

    /**
     * Missing init data or an empty folder name leaves nothing selected.
     */
    private void selectFolder() {
        if ((initStoreFolderData == null) || (initStoreFolderData.getFolderName().length() == 0)) {
            folderTree.deselectAll();
            return;
        }
        TreeItem selTree = null;
        // With no stored values, the top-level folder itself is selected; otherwise the tree is
        // walked down through the stored values.
        if (initStoreFolderData.getFolderValueDataList().isEmpty()) {
            // Find folder name
            selTree = getFolderItem();

        } else {
            // Find sub folder with values
            selTree = getFolderTagValueItem();

        }
        if (selTree != null) {
            folderTree.select(selTree);
        } else {
            folderTree.deselectAll();
        }
        return;
    }

    /**
     * Linear scan of the top-level items only, matching by folder reference id. It returns null
     * when no item matches.
     */
    private TreeItem getFolderItem() {
        // -1 is the id used when there is no init data.
        long folderId = -1;
        if (initStoreFolderData != null)
            folderId = initStoreFolderData.getFolderRef().getId();

        int nbItem = folderTree.getItemCount();
        for (int idx = 0; idx < nbItem; idx++) {
            TreeItem ti = folderTree.getItem(idx);
            HGFolder folder = (HGFolder) ti.getData("folder");
            if (folderId == folder.getRef().getId()) {
                return ti;
            }
        }
        return null;
    }

    private TreeItem getFolderTagValueItem() {
        TreeItem rootFolder = getFolderItem();
        if (rootFolder == null)
            return null;
        return getFolderTagValueItem(rootFolder, 0);
    }

    /**
     * level indexes the stored value list, and each recursive call moves one entry further. The
     * first call needs a non-empty list, which selectFolder's else branch guarantees.
     */
    private TreeItem getFolderTagValueItem(final TreeItem root, int level) {
        if (initStoreFolderData == null)
            return null;
        HGStoreFolderValueData storeFolderValueData = initStoreFolderData.getFolderValueDataList().get(level);
        // Entries that are not subfolder values are skipped without going down a tree level. Once
        // the list is used up, the current node is the answer.
        if (!storeFolderValueData.isSubFolderValue()) {
            level++;
            if (level >= initStoreFolderData.getFolderValueDataList().size()) {
                return root;
            }
            return getFolderTagValueItem(root, level);
        }
        // Load subfolder values
        HGFolder hgFolder = (HGFolder) root.getData("folder");
        HGFolderTagValue parentTagValue;
        if (root.getData("level") == null) {
            // top level expand
            HGActionFolderValue action = new HGActionFolderValue();
            for (HGFolderTagValue tagValue : action.loadFolderTagValue(hgFolder, null, false)) {
                loadSubFolder(root, hgFolder, tagValue, 0);
            }
        } else {
            parentTagValue = (HGFolderTagValue) root.getData("folderTagValue");
            int nextLevel = ((Integer) root.getData("level")).intValue();
            nextLevel = nextLevel + 1;

            HGActionFolderValue action = new HGActionFolderValue();
            for (HGFolderTagValue tagValue : action.loadFolderTagValue(hgFolder, parentTagValue, false)) {
                loadSubFolder(root, hgFolder, tagValue, nextLevel);
            }
        }

        // Find value in sub nodes
        TreeItem findItem = null;

        // Stored values and tree nodes are compared by their display names, not by identity.
        String valueName = WrapUtils.getTagValueName(storeFolderValueData);
        for (TreeItem child : root.getItems()) {
            HGFolderTagValue childTagValue = (HGFolderTagValue) child.getData("folderTagValue");
            if (childTagValue == null)
                continue;
            if (valueName.equals(getTagValueName(childTagValue))) {
                findItem = child;
                break;
            }
        }

        // When no child matches, the deepest node matched so far is selected.
        if (findItem == null) {
            // Value deleted or modified
            return root;
        }
        // For example, with two stored subfolder values, a match at level 0 recurses with level 1.
        // The match there makes level 2, which reaches the list size of 2, so that node is
        // returned.
        level++;
        if (level >= initStoreFolderData.getFolderValueDataList().size()) {
            return findItem;
        }
        return getFolderTagValueItem(findItem, level);
    }

    /**
     * Four columns: a label that grabs the spare width, Cancel, OK and a fixed spacer, which
     * pushes the buttons to the right.
     */
    private void createOkCancelButton() {

        GridLayout gridLayout;

        exitComposite = new Composite(sShell, SWT.NONE);
        GridData formData = new GridData();
        formData.grabExcessVerticalSpace = false;
        formData.grabExcessHorizontalSpace = true;
        formData.verticalAlignment = GridData.CENTER;
        formData.horizontalAlignment = GridData.FILL;
        exitComposite.setLayoutData(formData);

        gridLayout = new GridLayout();
        gridLayout.makeColumnsEqualWidth = false;
        gridLayout.horizontalSpacing = 15;
        gridLayout.verticalSpacing = 5;
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 8;
        gridLayout.marginLeft = 0;
        gridLayout.numColumns = 4;
        exitComposite.setLayout(gridLayout);

        GridData spacerGridData = new GridData();
        spacerGridData.grabExcessVerticalSpace = false;
        spacerGridData.grabExcessHorizontalSpace = true;
        spacerGridData.verticalAlignment = GridData.CENTER;
        spacerGridData.horizontalAlignment = GridData.FILL;
        new Label(exitComposite, SWT.NONE).setLayoutData(spacerGridData);

        // Cancel button
        final Button cancel;
        formData = new GridData();
        formData.grabExcessVerticalSpace = false;
        formData.grabExcessHorizontalSpace = false;
        formData.verticalAlignment = GridData.CENTER;
        formData.horizontalAlignment = GridData.CENTER;
        cancel = new Button(exitComposite, SWT.NONE);
        cancel.setText(Messages.getString("msg.browsefolder.button.cancel"));
        // Button images are left off only on Windows 2000; the text labels are always set.
        if (!SystemUtils.IS_OS_WINDOWS_2000) {
            cancel.setImage(RessourceFactory.getRessourceImage("16", "Cancel.png"));
        }
        cancel.setLayoutData(formData);
        cancel.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                // Clearing the result makes the caller treat the dialog as cancelled.
                selectStoreFolderData = null;
                sShell.close();
            }
        });

        // Validate Button
        final Button btnValidate;
        formData = new GridData();
        formData.grabExcessVerticalSpace = false;
        formData.grabExcessHorizontalSpace = false;
        formData.verticalAlignment = GridData.CENTER;
        formData.horizontalAlignment = GridData.CENTER;
        btnValidate = new Button(exitComposite, SWT.NONE);
        btnValidate.setText(Messages.getString("msg.browsefolder.button.validate"));
        if (!SystemUtils.IS_OS_WINDOWS_2000) {
            btnValidate.setImage(RessourceFactory.getRessourceImage("16", "Ok.png"));
        }
        btnValidate.setLayoutData(formData);
        btnValidate.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                // With nothing selected, OK behaves like Cancel and returns a null result.
                if (folderTree.getSelectionCount() != 1) {
                    selectStoreFolderData = null;
                    sShell.close();
                    return;
                }
                TreeItem curItem = folderTree.getSelection()[0];
                HGFolder hgFolder = (HGFolder) curItem.getData("folder");
                // The list is ordered from the top level down to the selected node. A top-level
                // folder gives an empty list.
                List<HGFolderTagValue> tagValueList = getFolderTagValueList(curItem);
                selectStoreFolderData = FolderUtils.createStoreFolderData(hgFolder, tagValueList);
                sShell.close();
            }
        });
        // Force default selection OK button
        sShell.setDefaultButton(btnValidate);

        spacerGridData = new GridData();
        spacerGridData.grabExcessVerticalSpace = false;
        spacerGridData.grabExcessHorizontalSpace = false;
        spacerGridData.verticalAlignment = GridData.CENTER;
        spacerGridData.horizontalAlignment = GridData.CENTER;
        new Label(exitComposite, SWT.NONE).setLayoutData(spacerGridData);
    }

    /**
     * Walks up through the parents, inserting each tag value at the front. It stops at the first
     * node without one, which is the top-level folder. For example, a level 1 node under a level 0
     * node gives [level 0 value, level 1 value].
     */
    List<HGFolderTagValue> getFolderTagValueList(TreeItem curItem) {
        List<HGFolderTagValue> list = new ArrayList<HGFolderTagValue>();
        for (TreeItem item = curItem; item != null; item = item.getParentItem()) {
            HGFolderTagValue tagValue = (HGFolderTagValue) item.getData("folderTagValue");
            if (tagValue == null)
                break;
            list.add(0, tagValue);
        }
        return list;
    }

    /**
     * Meaningful only after the shell is closed by one of the buttons; closing the window by other
     * means leaves the value null.
     */
    public HGStoreFolderData getSelectStoreFolderData() {
        return selectStoreFolderData;
    }
}
