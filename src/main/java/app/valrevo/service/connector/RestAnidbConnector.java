/*
 * Sends GET requests to the base URL set by anidb.url, adding query parameters and the host and
 * key headers read from AppConfig. A non-200 reply throws at once, so any Response returned to the
 * caller has status 200 and an unread body, ready for readEntityStatus or isAcceptable from the
 * base class.
 */
package app.valrevo.service.connector;

import app.valrevo.conf.AppConfig;
import app.valrevo.service.constantes.ConstantesParamAnidb;

import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.MultivaluedHashMap;
import jakarta.ws.rs.core.MultivaluedMap;
import jakarta.ws.rs.core.Response;

import java.util.Map;

public class RestAnidbConnector extends AbstractConnector {


	/* -------------------------------------------------------------------------------------------------------------*/
    /* ATTRIBUTS                                                                                                    */
	/* -------------------------------------------------------------------------------------------------------------*/
	
	private static final String API_NAME = "ANIMDB";
	
	/**
	 * These are read once when the class loads and stay fixed for every instance.
	 */
	private static final String URL = AppConfig.get("anidb.url");
    private static final String TOKEN = AppConfig.get("anidb.header.key");
    private static final String HOST = AppConfig.get("anidb.header.host");

    /* -------------------------------------------------------------------------------------------------------------*/
    /* CONSTRUCTEURS                                                                                                */
	/* -------------------------------------------------------------------------------------------------------------*/
    
	public RestAnidbConnector() {
		super(API_NAME);
	}

	public Response get(String path, Map<String, String> queryParams) {
        WebTarget target = client.target(URL).path(path);
        // A null map sends the request with no query parameters.
        if (queryParams != null) {
        	for (Map.Entry<String, String> entry : queryParams.entrySet()) {
        		// queryParam returns a new WebTarget rather than changing this one, so the result
        		// must be reassigned or the parameter is lost.
        		target = target.queryParam(entry.getKey(), entry.getValue());
        	}
        }
        MultivaluedMap<String, Object> headerParams = new MultivaluedHashMap<>();
        headerParams.add(ConstantesParamAnidb.HEADER_PARAM_HOST, HOST);
        headerParams.add(ConstantesParamAnidb.HEADER_PARAM_KEY, TOKEN);
        
        Response response = target
        		.request("application/json")
                .headers(headerParams)
        		.get();
        
        // Failing here means the caller never receives a non-200 Response; the body is read as
        // text into the exception message.
        if (response.getStatus() != 200) {
            String errorBody = response.readEntity(String.class);
            throw new RuntimeException("Erreur API : " + response.getStatus() + " - " + errorBody);
        }
        
        LOGGER.debug("Réponse API succès.");        
        return response;
	}

}
