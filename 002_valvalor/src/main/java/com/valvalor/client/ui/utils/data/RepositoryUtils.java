/*
 * Maps a repository and its state to an icon and to a localized status name, and builds its
 * display label from the repository description. Icons come from RessourceFactory and texts from
 * Messages.
 */
package com.valvalor.client.ui.utils.data;

import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.repository.pub.objects.repository.HGRepositoryStateMode;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.graphics.Image;

public class RepositoryUtils {

	/**
	 * The flag picks the plain state icon when true and the "_NoRight" variant when false. A null
	 * repository gets the online icon, and a null or unmatched state returns null.
	 */
	public final static Image getImage(final String size, final HGRepository repository, final boolean isBookmark) {
		if (repository == null) {
			return RessourceFactory.getRessourceImage(size, "Repository_Online.png"); //$NON-NLS-1$
		}
		final HGRepositoryStateMode _repositoryState = repository.getState();

		if ((HGRepositoryStateMode.ONLINE.equals(_repositoryState)) & (isBookmark)) {
			return RessourceFactory.getRessourceImage(size, "Repository_Online.png"); //$NON-NLS-1$
		}
		if ((HGRepositoryStateMode.ONLINE.equals(_repositoryState)) & !(isBookmark)) {
			return RessourceFactory.getRessourceImage(size, "Repository_Online_NoRight.png"); //$NON-NLS-1$
		}
		if ((HGRepositoryStateMode.OFFLINE.equals(_repositoryState)) & (isBookmark)) {
			return RessourceFactory.getRessourceImage(size, "Repository_Offline.png"); //$NON-NLS-1$
		}
		if ((HGRepositoryStateMode.OFFLINE.equals(_repositoryState)) & !(isBookmark)) {
			return RessourceFactory.getRessourceImage(size, "Repository_Offline_NoRight.png"); //$NON-NLS-1$
		}
		if ((HGRepositoryStateMode.DOWN.equals(_repositoryState)) & (isBookmark)) {
			return RessourceFactory.getRessourceImage(size, "Repository_Down.png"); //$NON-NLS-1$
		}
		if ((HGRepositoryStateMode.DOWN.equals(_repositoryState)) & !(isBookmark)) {
			return RessourceFactory.getRessourceImage(size, "Repository_Down_NoRight.png"); //$NON-NLS-1$
		}
		return null;
	}

	public final static String getLabel(final HGRepository repository) {
		// Requires a repository whose description object and description text are non-null.
		// Example: the name "Main" with the text "Archive" gives "Main   ( Archive )", while an
		// empty text gives just "Main".
		if (repository.getDescription().getDescription().length() <= 0) {
			return repository.getDescription().getName();
		} else {
			return repository.getDescription().getName() + "   ( " + repository.getDescription().getDescription() + " )";  //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
		}
	}

	public final static String getStatusName(final HGRepositoryStateMode repositoryState) {
		// A null or unmatched state gives the empty string, never null.
		if (repositoryState == null) {
			return StringUtils.EMPTY;
		}
		if (HGRepositoryStateMode.ONLINE.equals(repositoryState)) {
			return Messages.getString("msg.repository.state.online");  //$NON-NLS-1$
		}

		if (HGRepositoryStateMode.OFFLINE.equals(repositoryState)) {
			return Messages.getString("msg.repository.state.offline");  //$NON-NLS-1$
		}

		if (HGRepositoryStateMode.DOWN.equals(repositoryState)) {
			return Messages.getString("msg.repository.state.down"); //$NON-NLS-1$
		}
		return StringUtils.EMPTY;
	}
}
