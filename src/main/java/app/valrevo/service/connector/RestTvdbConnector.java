/*
 * Talks to the TVDB API. login posts the configured key and keeps the token from the reply, and
 * the get overloads send JSON GET requests with that token as a bearer header. The token is
 * per-instance state, so login or setToken must run before any get. Without it the header is built
 * from a null token. Every response passes through the inherited isAcceptable check before it is
 * used.
 */
package app.valrevo.service.connector;

import app.valrevo.conf.AppConfig;
import app.valrevo.service.dto.tvdb.request.LoginRequest;
import app.valrevo.service.dto.tvdb.response.login.LoginResponse;
import app.valrevo.service.enums.SourceEnum;

import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.Map;

public class RestTvdbConnector extends AbstractConnector {

	/* -------------------------------------------------------------------------------------------------------------*/
    /* ATTRIBUTS                                                                                                    */
	/* -------------------------------------------------------------------------------------------------------------*/
    private static final String URL = AppConfig.get("tvdb.url");
    private static final String KEY = AppConfig.get("tvdb.key");
    /**
     * Path of the login endpoint, relative to URL.
     */
    private static final String LOGIN = AppConfig.get("tvdb.api.path.post.login");
    
    private static final String API_NAME = SourceEnum.TVDB.name();
    
	/**
	 * Written by login or setToken and read by every get; each instance holds its own.
	 */
	private String token;
	
    /* -------------------------------------------------------------------------------------------------------------*/
    /* CONSTRUCTEURS                                                                                                */
	/* -------------------------------------------------------------------------------------------------------------*/
    
	public RestTvdbConnector() {
		super(API_NAME);
	}
    
	/* -------------------------------------------------------------------------------------------------------------*/
    /* METHODES               										                                                        */
	/* -------------------------------------------------------------------------------------------------------------*/
   
	public Response get(Map<String, String> queryParams) {
		// An empty path sends the request to the base URL itself.
		return get("",queryParams);
	}
	
	public Response get(String path) {
		// Passing null adds no query parameters.
		return get(path,null);
	}
	
	public Response get(String path, Map<String, String> queryParams) {
		// queryParam returns a new target each time, so the variable is reassigned for each entry.
		WebTarget target = client.target(URL).path(path);
		if (queryParams != null) {
			for (Map.Entry<String, String> entry : queryParams.entrySet()) {
				target = target.queryParam(entry.getKey(), entry.getValue());
			}
		}
		Response response = target
				.request("application/json")
				.header("Authorization", "Bearer " + token)
				.get();
		
		isAcceptable(response);
		LOGGER.debug("Réponse API [{}] succès.", API_NAME);
		return response;
	}
   
	public void setToken(String token) {
		this.token = token;
	}
	
    /**
     * Reads the body only after isAcceptable has run, so the token is taken from a response the
     * check let through. The new token replaces any earlier one for later gets.
     */
    public void login() {
        WebTarget target = client.target(URL).path(LOGIN);
        Response response = target
        		.request("application/json")
                .post(Entity.entity(new LoginRequest(KEY), MediaType.APPLICATION_JSON_TYPE));
        
        isAcceptable(response);
        
        LOGGER.debug("Réponse LOGIN API [{}] succès.",API_NAME);
        
        LoginResponse login = response.readEntity(LoginResponse.class);
        this.token = login.getData().getToken(); 
    }
}
