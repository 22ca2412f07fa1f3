/*
 * Lets the current user change settings in three accordion sections: avatar image, avatar
 * background color and theme. Each change is applied at once, with no save button. Image and color
 * changes call crudOperations.update after setting one of the flags imageUploaded, imageRemoved or
 * backgroundUpdated, and handleDataUpdate uses that flag to choose the follow-up work and the
 * message. The theme is stored in browser web storage under a key derived from the username. The
 * image and the theme are loaded lazily the first time their section opens. panelLoaded stays
 * false until update has filled the panel, so listeners do not save while values are being filled
 * in.
 */
package com.torvaren.ui.user_profile;

import com.torvaren.crud_operations.events.DataUpdateEvent;
import com.torvaren.crud_operations.single.CrudOperations;
import com.torvaren.models.User;
import com.torvaren.ui.component.Enabable;
import com.torvaren.ui.component.ReadOnly;
import com.torvaren.ui.component.accordion.Accordion;
import com.torvaren.ui.component.accordion.AccordionComponent;
import com.torvaren.ui.component.button.Button;
import com.torvaren.ui.component.combobox.ComboBox;
import com.torvaren.ui.component.dialog.BaseDialog;
import com.torvaren.ui.component.dialog.CrudPanel;
import com.torvaren.ui.component.dialog.DeleteDialog;
import com.torvaren.ui.component.layout.VerticalLayout;
import com.torvaren.ui.component.notification.ErrorNotification;
import com.torvaren.ui.component.notification.Notification;
import com.torvaren.ui.component.notification.SuccessNotification;
import com.torvaren.ui.utils.AvatarLoader;
import com.torvaren.ui.utils.ImageDownloader;
import com.torvaren.ui.utils.ThemeHandler;
import com.vaadin.flow.component.AbstractField;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.html.Image;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.page.WebStorage;
import com.vaadin.flow.component.upload.FileRejectedEvent;
import com.vaadin.flow.component.upload.Upload;
import com.vaadin.flow.server.streams.DownloadHandler;
import com.vaadin.flow.server.streams.InMemoryUploadHandler;
import com.vaadin.flow.server.streams.UploadHandler;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.OptionalInt;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.vaadin.addons.tatu.ColorPicker;
import org.vaadin.firitin.components.checkbox.ToggleButton;

public abstract class UserSettingsPanel extends CrudPanel<User> {
    protected Accordion accordion;
    private Image image;
    private VerticalLayout avatarLayout;
    private ToggleButton removeAvatarButton;
    /**
     * Applied to the first image and again to each replacement in setImage.
     */
    private static final String IMAGE_SIZE = "150px";
    private final AvatarLoader avatarLoader;
    private ColorPicker avatarBackgroundColorPicker;
    private ComboBox<String> themes;
    private final ThemeHandler themeHandler;
    /**
     * Exactly one of these three flags is meant to be set before each update call;
     * handleDataUpdate clears it, or clears all three on failure.
     */
    private boolean backgroundUpdated;
    private boolean imageUploaded;
    private boolean imageRemoved;
    private boolean resettingRemoveButton;
    /**
     * The value listeners return early while this is false, so the value update puts into the
     * color picker is not saved back.
     */
    private boolean panelLoaded;
    /**
     * Set by setImage and handleThemeResponse, so each section is loaded at most once after a
     * successful load.
     */
    private boolean imageLoaded;
    private boolean themeLoaded;


    public UserSettingsPanel(@Autowired CrudOperations<User> crudOps,
                             @Autowired ThemeHandler themeHandler,
                             @Autowired AvatarLoader avatarLoader) {
        super(User.class, crudOps, true);
        this.themeHandler = themeHandler;
        this.avatarLoader = avatarLoader;
    }

    @Override
    protected void handleAdd() {

    }

    @Override
    protected List<Component> getComponents() {
        image = new Image();
        image.setWidth(IMAGE_SIZE);
        image.setHeight(IMAGE_SIZE);

        NativeLabel infoLabel = new NativeLabel("1MB max size");
        removeAvatarButton = new ToggleButton("Remove Avatar");
        removeAvatarButton.addValueChangeListener(this::removeAvatar);
        // Stays disabled until setImage receives a handler for an existing image.
        removeAvatarButton.setEnabled(false);

        avatarLayout = new VerticalLayout(image, infoLabel, getImageUploader(), removeAvatarButton);
        avatarLayout.setAlignItems(FlexComponent.Alignment.CENTER);
        avatarLayout.setWidth("250px");

        avatarBackgroundColorPicker = new ColorPicker();
        avatarBackgroundColorPicker.setLabel("Color");
        avatarBackgroundColorPicker.setPresets(AvatarColor.getPresets());
        avatarBackgroundColorPicker.addValueChangeListener(this::saveBackgroundColor);

        themes = new ComboBox<>("Theme", ThemeHandler.THEMES, this::saveTheme);

        List<AccordionComponent> accordionComponents = new ArrayList<>();
        accordionComponents.add(new AccordionComponent("Avatar Image", avatarLayout));
        accordionComponents.add(new AccordionComponent("Avatar Background Color", avatarBackgroundColorPicker));
        accordionComponents.add(new AccordionComponent("Theme", themes));

        accordion = new Accordion(accordionComponents);
        // The opened index follows the order of accordionComponents: 0 is the image and 2 is the
        // theme. The color section (1) needs no loading because update already sets the picker.
        accordion.addOpenedChangeListener(event -> {
            OptionalInt index = event.getOpenedIndex();
            if (index.isPresent()) {
                int selected = index.getAsInt();

                if (selected == 0 && !imageLoaded) {
                    // If no handler is returned, setImage is skipped and imageLoaded stays false,
                    // so the next opening of the section tries again.
                    DownloadHandler dh = ImageDownloader.getDownloadHandler(avatarLoader.getDirectory() + "/" + data.getImageName());
                    if (dh != null) {
                        setImage(dh);
                    }
                } else if (selected == 2 && !themeLoaded) {
                    // The reply arrives later through handleThemeResponse, which is also the only
                    // place themeLoaded is set.
                    WebStorage.getItem(themeHandler.getWebStorageKey(data.getUsername()), this::handleThemeResponse);
                }
            }
        });
        return List.of(accordion);
    }

    private void removeAvatar(AbstractField.ComponentValueChangeEvent<Checkbox, Boolean> event) {
        // The guard also ignores the toggle reset done inside setImage.
        if (!panelLoaded || resettingRemoveButton) return;

        // Confirming only clears the image name and sends the update; the file is deleted and the
        // image reset in handleDataUpdate after a successful update.
        DeleteDialog dialog = new DeleteDialog("Image will be permanently removed. Are you sure you want to continue?", e -> {
            data.setImageName(null);
            imageRemoved = true;
            crudOperations.update(data);
        }, false);
        dialog.open();
    }

    private void saveBackgroundColor(AbstractField.ComponentValueChangeEvent<ColorPicker, String> event) {
        if (!panelLoaded) return;
        backgroundUpdated = true;
        // A custom color that matches no preset maps to BLUE, so its stored index is 5.
        data.setAvatarBackgroundIndex(AvatarColor.from(avatarBackgroundColorPicker.getValue()).getIndex());
        crudOperations.update(data);
    }

    private void saveTheme(AbstractField.ComponentValueChangeEvent<com.vaadin.flow.component.combobox.ComboBox<String>, String> event) {
        if (!panelLoaded) return;
        String theme = themes.getValue();
        // The theme bypasses crudOperations, so no DataUpdateEvent follows and no flag is set.
        WebStorage.setItem(themeHandler.getWebStorageKey(data.getUsername()), theme);
        themeHandler.setTheme(this, theme);
    }

    private void handleThemeResponse(String theme) {
        // A missing stored theme becomes "Light". Setting the value fires saveTheme, which writes
        // the value back to storage and reapplies it once panelLoaded is true.
        themes.setValue(Objects.requireNonNullElse(theme, "Light"));
        themeLoaded = true;
    }

    @Override
    public void update(User user, BaseDialog.Operation op) {
        // The base update runs first so data holds the user before its background index is read.
        super.update(user, op);
        deleteButton.setVisible(false);
        saveButton.setVisible(false);
        // This runs before panelLoaded is set on the first call, so saveBackgroundColor ignores
        // it.
        avatarBackgroundColorPicker.setValue(AvatarColor.from(data.getAvatarBackgroundIndex()).getColor());
        panelLoaded = true;
    }

    @Override
    protected void bindFields() {

    }

    @Override
    protected List<Enabable> getDisabledComponents(com.torvaren.ui.component.dialog.BaseDialog.Operation op) {
        return List.of();
    }

    @Override
    protected List<ReadOnly> getReadOnlyComponents(com.torvaren.ui.component.dialog.BaseDialog.Operation op) {
        return List.of();
    }

    @Override
    public void handleDataUpdate(DataUpdateEvent<User> event) {
        Notification notification;
        // The flags are checked in a fixed order (upload, removal, background); the first set flag
        // decides the action and is cleared.
        if (event.isDataUpdated()) {
            String message;
            if (imageUploaded) {
                DownloadHandler dh = ImageDownloader.getDownloadHandler(avatarLoader.getDirectory() + "/" + event.getData().getImageName());
                setImage(dh);
                imageUploaded = false;
                message = "Avatar image updated successfully.";
            } else if (imageRemoved) {
                // The stored files are deleted only after the update succeeds, matched by
                // username.
                removeFileIfExists(data.getUsername());
                setImage(null);
                message = "Avatar image removed successfully.";
                imageRemoved = false;
            } else if (backgroundUpdated) {
                backgroundUpdated = false;
                message = "Avatar background updated successfully.";
            } else {
                // A successful update with no flag set is treated as an error instead of showing a
                // message.
                throw new IllegalStateException("Unhandled data update received");
            }
            notification = new SuccessNotification(message, true);
        } else {
            // A failed update leaves no flag behind to steer the next one.
            imageUploaded = imageRemoved = backgroundUpdated = false;
            notification = new ErrorNotification("Error updating setting.", true);
        }
        notification.open();
    }

    private void setImage(DownloadHandler dh) {
        Image newImage;

        if (dh != null) {
            newImage = new Image(dh, "avatar");
        } else {
            newImage = new Image();
        }
        // Removal is offered only while an image is shown.
        removeAvatarButton.setEnabled(dh != null);
        // Flag keeps the reset of the toggle from opening the remove dialog
        resettingRemoveButton = true;
        removeAvatarButton.setValue(false);
        resettingRemoveButton = false;

        newImage.setWidth(IMAGE_SIZE);
        newImage.setHeight(IMAGE_SIZE);
        // The new image takes the old one's place in the layout, and the field is updated so the
        // next replace finds it.
        avatarLayout.replace(image, newImage);
        image = newImage;
        // This is also set when the image is cleared, so reopening the section does not reload a
        // removed image.
        imageLoaded = true;
    }

    @NotNull
    private Upload getImageUploader() {
        // Inside the lambda, data is the uploaded byte array and shadows the panel's data field;
        // handleUpload reads the field again.
        InMemoryUploadHandler inMemoryHandler = UploadHandler.inMemory((md, data) -> {
            // "image/png" gives "png" and "image/jpeg" gives "jpeg"; any other content type gives
            // null, which handleUpload rejects.
            String extension = switch (md.contentType()) {
                case "image/png" -> "png";
                case "image/jpeg" -> "jpeg";
                default -> null;
            };
            handleUpload(data, extension);
        });

        Upload upload = new Upload(inMemoryHandler);
        // Files of another type or larger than 1024 * 1024 = 1,048,576 bytes are rejected before
        // upload and routed to handleFileRejected; only one file is allowed.
        upload.setAcceptedFileTypes("image/jpeg", "image/png");
        upload.addFileRejectedListener(event -> handleFileRejected(event));
        upload.setDropAllowed(false);
        upload.setUploadButton(new Button("Upload", VaadinIcon.FILE_ADD));
        upload.setMaxFiles(1);
        upload.setMaxFileSize(1024 * 1024);
        return upload;
    }

    private void handleUpload(byte[] image, String extension) {
        String username = data.getUsername();
        // For example, username "alice" with a PNG gives "alice.png".
        String filename = username + "." + extension;

        // Rejects an unsupported image type, and names containing a path separator or resolving to
        // more than one path element, so the file is written directly into the avatar directory.
        if (extension == null || !isSingleFileName(filename)) {
            Notification errorNotification = new ErrorNotification("Error uploading avatar", true);
            errorNotification.open();
            return;
        }

        try {
            // Old files are cleared first so switching from jpeg to png leaves a single avatar
            // file for the user.
            removeFileIfExists(username);
            Files.write(Paths.get(avatarLoader.getDirectory() + "/" + filename), image);
            // The flag is set only after the write succeeds, just before the update that
            // handleDataUpdate answers.
            imageUploaded = true;

            data.setImageName(filename);
            crudOperations.update(data);
        } catch (IOException e) {
            Notification errorNotification = new ErrorNotification("Error uploading avatar", true);
            errorNotification.open();
        }
    }

    private static boolean isSingleFileName(String filename) {
        if (filename.indexOf('/') >= 0 || filename.indexOf('\\') >= 0) {
            return false;
        }
        Path name = Paths.get(filename);
        // "alice.png" has one name element equal to itself and passes; any name that Path
        // normalizes differently fails.
        return name.getNameCount() == 1
                && name.getFileName() != null
                && name.getFileName().toString().equals(filename);
    }

    private void handleFileRejected(FileRejectedEvent event) {
        // Shows the rejection reason supplied by the event, such as a file that is too large or of
        // the wrong type.
        Notification notification = new ErrorNotification(event.getErrorMessage());
        notification.open();
    }

    /**
     * Matches files whose name before the last dot equals the username; for example "alice"
     * matches both "alice.png" and "alice.jpeg", but not "alice.b.png".
     */
    private void removeFileIfExists(String username) {
        File directory = new File(avatarLoader.getDirectory());
        FilenameFilter filter = (dir, name) -> name.startsWith(username + ".") && name.lastIndexOf('.') == username.length();

        // listFiles returns null when the directory is missing or cannot be read, and then nothing
        // is deleted.
        File[] foundFiles = directory.listFiles(filter);
        if (foundFiles != null) {
            for (File file : foundFiles) {
                file.delete();
            }
        }
    }
}
