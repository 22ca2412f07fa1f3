/*
 * Holds one announcement from an org as a database row; it is built from the Announcement model
 * before storing, and the model's entity constructor reads it back.
 */
package com.torvaren.api.entities;

import com.torvaren.models.Announcement;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.time.Instant;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "announcements")
@Getter
@Setter
@NoArgsConstructor
public class AnnouncementEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;
    /**
     * Every announcement row must reference an org.
     */
    @ManyToOne(optional = false)
    private OrgEntity org;
    private String message;
    private Instant timestamp;

    /**
     * The timestamp is the time the entity is built, which is when it is stored.
     */
    public AnnouncementEntity(Announcement data) {
        // The model's id is copied, so a model read from a stored row maps back onto that same
        // row.
        this.id = data.getId();
        this.org = new OrgEntity(data.getSender());
        this.message = data.getMessage();
        this.timestamp = Instant.now();
    }
}
