/*
 * Sends JSON GET requests to the TMDB API, using a base URL and bearer token read from application
 * configuration. get joins the path to the base URL and adds each query parameter. It sets the
 * Authorization header and passes the response to the inherited isAcceptable check before logging
 * and returning it.
 */
package app.valrevo.service.connector;

import app.valrevo.conf.AppConfig;
import app.valrevo.service.enums.SourceEnum;

import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.Response;

import java.util.Map;

public class RestTmdbConnector extends AbstractConnector {

	/* -------------------------------------------------------------------------------------------------------------*/
    /* ATTRIBUTS                                                                                                    */
	/* -------------------------------------------------------------------------------------------------------------*/
	
	private static final String API_NAME = SourceEnum.TMDB.name();
	
	/**
	 * Both values are static, so they are read once when the class loads; changing the
	 * configuration has no effect on a running instance.
	 */
	private static final String URL_TMDB = AppConfig.get("rest.external.tmdb.api.url");
    private static final String TOKEN = AppConfig.get("rest.external.tmdb.api.token");

    /* -------------------------------------------------------------------------------------------------------------*/
    /* CONSTRUCTEURS                                                                                                */
	/* -------------------------------------------------------------------------------------------------------------*/
    
	public RestTmdbConnector() {
		super(API_NAME);
	}

	/**
	 * A null map sends no query parameters. Each entry is added through queryParam, which returns
	 * a new target, so the variable must be reassigned.
	 */
	public Response get(String path, Map<String, String> queryParams) {
        WebTarget target = client.target(URL_TMDB).path(path);
        if (queryParams != null) {
        	for (Map.Entry<String, String> entry : queryParams.entrySet()) {
        		target = target.queryParam(entry.getKey(), entry.getValue());
        	}
        }
        Response response = target
        		.request("application/json")
                .header("Authorization", "Bearer " + TOKEN)
        		.get();
        // The response goes back to the caller unread, so the caller owns it and must read or
        // close it.
        isAcceptable(response);
        LOGGER.debug("Réponse API succès.");        
        return response;
	}
}
