/*
 * Header names and a by-id path template for AniDB requests; String.format fills in the id.
 */
package app.valrevo.service.constantes;

public class ConstantesParamAnidb {

	public static final String HEADER_PARAM_HOST = "x-rapidapi-host";
	public static final String HEADER_PARAM_KEY =  "x-rapidapi-key";
	
	
	public static final String PATH_BY_ID = "/by-id/%s";
	
}
