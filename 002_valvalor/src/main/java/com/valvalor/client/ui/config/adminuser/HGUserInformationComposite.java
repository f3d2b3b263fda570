/*
 * Builds the form for one user's identity, password and profile inside a titled group, and
 * converts the form back into an HGUser. The constructor stores the user being edited (null for a
 * new user) and builds the widgets. Afterwards, initData fills the fields, validateComplete checks
 * them and getModifyUser copies them into a caller-supplied HGUser. When a user is given, each
 * field also reports edits to the HGUserComposite two levels up. The profile combo reports the
 * admin choice to that composite in every case.
 */
package com.valvalor.client.ui.config.adminuser;

import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.listener.EditComboModifyListener;
import com.valvalor.client.ui.listener.EditTextModifyListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.data.UserUtils;
import com.valvalor.client.ui.utils.system.Md5Password;
import com.valvalor.srv.common.pub.objects.user.HGUserRef;
import com.valvalor.srv.user.pub.objects.user.HGUser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class HGUserInformationComposite extends Composite {

    /**
     * The user being edited, or null when the form creates a new one; it decides which fields are
     * editable, which listeners are wired and what initData and getModifyUser read.
     */
    private HGUser user = null;

    private Composite mainComposite = null;

    private Text userText = null;

    private Text pwdText = null;

    /**
     * Holds two items: index 0 is the non-admin profile name and index 1 the admin one. Index 1 is
     * read as admin wherever the selection is used.
     */
    Combo profilCombo = null;

    public HGUserInformationComposite(Composite parent, int style, HGUser user) {
        super(parent, style);

        this.user = user;

        initialize();
    }

    /**
     * Order matters: mainComposite must exist before createInfoGroup runs, because the group is
     * parented on it.
     */
    private void initialize() {
        createMainComposite();
        createInfoGroup();

        GridLayout myGridLayout = new GridLayout();
        myGridLayout.makeColumnsEqualWidth = true;
        myGridLayout.verticalSpacing = 0;
        myGridLayout.marginWidth = 0;
        myGridLayout.marginHeight = 0;
        myGridLayout.numColumns = 1;
        myGridLayout.horizontalSpacing = 0;
        this.setLayout(myGridLayout);
    }

    private void createMainComposite() {
        GridLayout myGridLayout = new GridLayout();
        myGridLayout.makeColumnsEqualWidth = false;
        myGridLayout.marginWidth = 5;
        myGridLayout.marginHeight = 0;
        myGridLayout.numColumns = 1;
        myGridLayout.verticalSpacing = 15;
        myGridLayout.horizontalSpacing = 15;
        myGridLayout.marginTop = 5;

        GridData gridData = new GridData();
        gridData.verticalAlignment = GridData.FILL;
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;

        mainComposite = new Composite(this, SWT.DOUBLE_BUFFERED);
        mainComposite.setLayout(myGridLayout);
        mainComposite.setLayoutData(gridData);
    }

    private void createInfoGroup() {
        // Requires this composite to sit two levels below an HGUserComposite; otherwise the cast
        // throws ClassCastException while the form is built.
        final HGUserComposite editInterface = (HGUserComposite) getParent()
                .getParent();

        GridLayout myGridLayout = new GridLayout();
        myGridLayout.makeColumnsEqualWidth = false;
        myGridLayout.marginWidth = 20;
        myGridLayout.marginHeight = 8;
        myGridLayout.numColumns = 2;
        myGridLayout.verticalSpacing = 4;
        myGridLayout.horizontalSpacing = 15;

        GridData gridData = new GridData();
        gridData.verticalAlignment = GridData.CENTER;
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;

        Group group1 = new Group(mainComposite, RessourceFactory.getGroupStyle());
        group1.setText(Messages.getString("config.adminuser.title.info"));
        group1.setLayout(myGridLayout);
        group1.setLayoutData(gridData);

        gridData = new GridData();
        gridData.grabExcessHorizontalSpace = true;
        gridData.verticalAlignment = GridData.CENTER;
        gridData.horizontalAlignment = GridData.FILL;

        Label label1 = new Label(group1, SWT.NONE);
        label1.setText(Messages.getString("config.adminuser.label.id"));
        label1.setFont(RessourceFactory.getFont9Italic());

        userText = new Text(group1, SWT.BORDER);
        // The login id can only be typed for a new user; an existing user's id stays fixed.
        userText.setEditable(user == null);
        userText.setTextLimit(32);
        userText.setLayoutData(gridData);
        // Change tracking is wired only when editing, and the listener receives the stored id.
        if (user != null) {
            userText.addModifyListener(new EditTextModifyListener(editInterface,
                    user.getUserRef().getId()));
        }

        Label label2 = new Label(group1, SWT.NONE);
        label2.setText(Messages.getString("config.adminuser.label.password"));
        label2.setFont(RessourceFactory.getFont9Italic());

        pwdText = new Text(group1, SWT.BORDER | SWT.PASSWORD);
        pwdText.setTextLimit(32);
        pwdText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // The password field later shows the stored MD5 string, which is the value this listener
        // is given.
        if (user != null) {
            pwdText.addModifyListener(new EditTextModifyListener(editInterface,
                    user.getMd5Password()));
        }

        Label label4 = new Label(group1, SWT.NONE);
        label4.setText(Messages.getString("config.adminuser.label.profil"));
        label4.setFont(RessourceFactory.getFont9Italic());

        profilCombo = new Combo(group1, SWT.READ_ONLY | SWT.BORDER);
        profilCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        if (user != null) {
            profilCombo.addSelectionListener(new EditComboModifyListener(
                    editInterface));
        }
        // Added for new and existing users alike, so switching profile always tells the parent
        // whether index 1 (admin) is chosen.
        profilCombo.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                editInterface.changeUserProfil(profilCombo.getSelectionIndex() == 1);
            }
        });
        // Items are added after the listeners, and nothing is selected until initData picks an
        // index.
        profilCombo.add(UserUtils.getProfilName(false));
        profilCombo.add(UserUtils.getProfilName(true));
    }

    /**
     * Must run after construction. A new user gets blank fields and the non-admin profile; an
     * existing one gets its id, stored MD5 string and profile.
     */
    public void initData() {
        if (user != null) {
            userText.setText(user.getUserRef().getId());
            pwdText.setText(user.getMd5Password());
            if (user.isAdmin()) {
                profilCombo.select(1);
            } else {
                profilCombo.select(0);
            }
        } else {
            userText.setText("");
            pwdText.setText("");
            profilCombo.select(0);
        }
    }

    public boolean validateComplete() {
        boolean result = true;

        // Only the id is required: a blank or whitespace-only id fails, while an empty password
        // still passes.
        if (userText.getText().trim().length() <= 0) {
            result = false;
        }

        return result;
    }

    /**
     * Fills the given object instead of returning a new one, and copies the id untrimmed.
     */
    public void getModifyUser(HGUser newUser) {
        HGUserRef userRef = new HGUserRef();
        userRef.setId(userText.getText());
        newUser.setUserRef(userRef);

        // If the field still holds the stored MD5 string, the password was not edited, so it is
        // kept as is; hashing it again would store a hash of the hash. Any other text, including
        // anything typed for a new user, goes through Md5Password.getMD5Password.
        if (user != null && user.getMd5Password().equals(pwdText.getText())) {
            newUser.setMd5Password(user.getMd5Password());
        } else {
            newUser.setMd5Password(Md5Password.getMD5Password(pwdText.getText()));
        }

        newUser.setAdmin(profilCombo.getSelectionIndex() == 1);

        // Only an existing user has bookmark folders to carry over; for a new user the target
        // object's list is left untouched.
        if (user != null) {
            newUser.setBookmarkFolderRefList(user.getBookmarkFolderRefList());
        }
    }
}
