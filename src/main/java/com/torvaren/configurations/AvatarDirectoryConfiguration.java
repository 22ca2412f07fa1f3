/*
 * Makes sure the directory named by the avatar.directory property exists when the Spring context
 * starts.
 */
package com.torvaren.configurations;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AvatarDirectoryConfiguration {

    @Value("${avatar.directory}")
    private String avatarDirectory;

    @Bean
    public InitializingBean createAvatarDirectory() {
        // Spring runs this callback once while initializing the bean; createDirectories also
        // builds missing parents, and the existence check skips creation when anything is already
        // at the path.
        return () -> {
            Path path = Paths.get(avatarDirectory);
            try {
                if (!Files.exists(path)) {
                    Files.createDirectories(path);
                }
            } catch (IOException e) {
                // Wrapping the IOException in an unchecked exception makes bean initialization,
                // and so application startup, fail.
                throw new RuntimeException("Failed to create directory: " + avatarDirectory, e);
            }
        };
    }
}
