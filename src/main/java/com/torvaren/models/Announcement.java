package com.torvaren.models;

import com.torvaren.api.entities.AnnouncementEntity;

import java.time.Instant;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An announcement is sent by an org to its members, so the sender is the org.
 */
@Data
@NoArgsConstructor
public class Announcement {
    private long id;
    private Org sender;
    private String message;
    private Instant timestamp;

    public Announcement(Org sender) {
        this.sender = sender;
    }

    public Announcement(AnnouncementEntity entity) {
        this.id = entity.getId();
        this.sender = new Org(entity.getOrg());
        this.message = entity.getMessage();
        this.timestamp = entity.getTimestamp();
    }
}
