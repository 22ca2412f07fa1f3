/*
 * Spring Data derives both queries from the method names: one lists a recipient's messages newest
 * first, the other counts how many of that recipient's messages are still unread.
 */
package com.torvaren.api.repositories;

import com.torvaren.api.entities.MessageEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface MessagesRepository extends JpaRepository<MessageEntity, Long> {
    List<MessageEntity> findByRecipientIdOrderByTimestampDesc(long recipientId);

    int countByRecipientIdAndMessageReadFalse(long recipientId);
}
