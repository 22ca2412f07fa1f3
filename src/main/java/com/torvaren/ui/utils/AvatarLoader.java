/*
 * Builds a Vaadin avatar for a user. It uses the user's image file from the configured directory
 * when that file can be read. Otherwise it falls back to the user's formatted name and background
 * color index.
 */
package com.torvaren.ui.utils;

import com.torvaren.models.User;
import com.vaadin.flow.component.avatar.Avatar;
import com.vaadin.flow.server.streams.DownloadHandler;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class AvatarLoader {

    @Value("${avatar.directory}")
    private String directory;

    public Avatar getAvatar(User user) {
        String filename = directory + "/" + user.getImageName();
        DownloadHandler dh = ImageDownloader.getDownloadHandler(filename);
        Avatar avatar;
        // A null handler means the file was missing, unreadable or failed while being read.
        if (dh != null) {
            avatar = new Avatar();
            avatar.setImageHandler(dh);
        } else {
            avatar = new Avatar(user.getFormattedName(false));
            avatar.setColorIndex(user.getAvatarBackgroundIndex());
        }
        return avatar;
    }

    public String getDirectory() {
        return directory;
    }
}
