package net.obsavex.fusion.data;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Starts the indicator-system module as a web application.
 */
@SpringBootApplication
public class Application {

	public static void main(String[] args) {
		SpringApplication.run(Application.class, args);
	}

	/** Hands the taxonomy cache folder to the XBRL library, which reads it as a system property. */
	@Value("${xbrl.cache}")
	public void setXbrlCache(String folder) {
		System.setProperty("xbrl.cache", folder);
	}
}
