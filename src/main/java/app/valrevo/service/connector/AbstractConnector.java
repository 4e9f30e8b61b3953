/*
 * Base for REST connectors: each instance owns a JAX-RS client with Jackson JSON support and an
 * API label for error messages. Subclasses send requests through client and hand the Response to
 * readEntityStatus for a typed body or to isAcceptable for a check only; both throw on a null
 * response or any non-200 status.
 */
package app.valrevo.service.connector;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.core.Response;

import org.jboss.resteasy.client.jaxrs.ResteasyClientBuilder;
import org.jboss.resteasy.plugins.providers.jackson.ResteasyJackson2Provider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractConnector {
	
	protected static final Logger LOGGER = LoggerFactory.getLogger(AbstractConnector.class);
	
	/**
	 * Registering the Jackson provider lets readEntity map JSON bodies onto the requested classes.
	 */
	protected final Client client = ResteasyClientBuilder.newBuilder().register( ResteasyJackson2Provider.class).build();
	
	protected final String apiName;
	
	public AbstractConnector(String apiName) {
		this.apiName = apiName;
	}

	private static final String MSG_ERROR_NULL_RESPONSE = "Erreur %s : la réponse est nulle";
	private static final String MSG_ERROR_BAD_RESPONSE = "Erreur %s : %s - %s";
	
	/*-- Methodes paramètrés interne ---------------------------------------------------------------------------------*/
	
    public <T> T readEntityStatus(Response resp, Class<T> clazz) {
		if (resp == null) {
			throw new RuntimeException(String.format(MSG_ERROR_NULL_RESPONSE, apiName));
		}
        if (resp.getStatus() != 200) {
            // The body is read as text so the server's error detail lands in the exception
            // message; statuses such as 201 or 204 fail here too.
            String errorBody = resp.readEntity(String.class);
        	throw new RuntimeException(String.format(MSG_ERROR_BAD_RESPONSE, apiName, resp.getStatus(), errorBody));
        }
        
		return resp.readEntity(clazz);
	}
	
    public void isAcceptable(Response resp) {
		if (resp == null) {
			throw new RuntimeException(String.format(MSG_ERROR_NULL_RESPONSE, apiName));
		}
        if (resp.getStatus() != 200) {
            String errorBody = resp.readEntity(String.class);
        	throw new RuntimeException(String.format(MSG_ERROR_BAD_RESPONSE, apiName, resp.getStatus(), errorBody));
        }
	}
	
}
