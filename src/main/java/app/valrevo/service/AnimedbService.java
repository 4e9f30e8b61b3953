/*
 * Keeps a RestAnidbConnector, received once through the constructor and held in a final field,
 * next to a class-level SLF4J logger.
 */
package app.valrevo.service;

import app.valrevo.service.connector.RestAnidbConnector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnimedbService {
  private static final Logger LOGGER = LoggerFactory.getLogger(AnimedbService.class);

  private final RestAnidbConnector connector;

    public AnimedbService(RestAnidbConnector connector) {
        this.connector = connector;
    }
}
