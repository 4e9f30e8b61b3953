/*
 * Sends GET requests to the Kitsu base address read from the kitsu.url setting, with an optional
 * path and optional query parameters, and asks for the JSON:API media type. Both short overloads
 * end in the three-argument get. That method passes the response to isAcceptable before handing it
 * back.
 */
package app.valrevo.service.connector;

import app.valrevo.conf.AppConfig;
import app.valrevo.service.enums.SourceEnum;

import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.Response;

import java.util.Map;

public class RestKitsudbConnector extends AbstractConnector {

	/* -------------------------------------------------------------------------------------------------------------*/
    /* ATTRIBUTS                                                                                                    */
	/* -------------------------------------------------------------------------------------------------------------*/
    private static final String URL = AppConfig.get("kitsu.url");

    /**
     * Used both as the name given to the parent constructor and in the debug log line.
     */
    private static final String API_NAME = SourceEnum.KITSU.name();

    /* -------------------------------------------------------------------------------------------------------------*/
    /* CONSTRUCTEURS                                                                                                */
	/* -------------------------------------------------------------------------------------------------------------*/

	public RestKitsudbConnector() {
		super(API_NAME);
	}

	/* -------------------------------------------------------------------------------------------------------------*/
    /* METHODES               										                                                        */
	/* -------------------------------------------------------------------------------------------------------------*/

	public Response get(Map<String, String> queryParams) {
		// Requests the base address with no extra path segment, only the given query parameters.
		return get("", queryParams);
	}

	public Response get(String path) {
		// A null map means no query parameters, so the loop in the three-argument get is skipped.
		return get(path, null);
	}

	public Response get(String path, Map<String, String> queryParams) {
		// A JAX-RS WebTarget is immutable: path and queryParam each return a new target, which is
		// why the result is reassigned.
		WebTarget target = client.target(URL).path(path);
		if (queryParams != null) {
			for (Map.Entry<String, String> entry : queryParams.entrySet()) {
				// Parameters are added in the map's iteration order. For example, {"filter[text]":
				// "naruto"} adds filter[text]=naruto to the request.
				target = target.queryParam(entry.getKey(), entry.getValue());
			}
		}
		// Sends application/vnd.api+json as the Accept header; this is the JSON:API media type
		// that Kitsu serves.
		Response response = target
				.request("application/vnd.api+json")
				.get();

		// The debug line below is written only if isAcceptable returns normally. The caller
		// receives the response unread and is responsible for reading or closing it.
		isAcceptable(response);
		LOGGER.debug("Réponse API [{}] succès.", API_NAME);
		return response;
	}
}
