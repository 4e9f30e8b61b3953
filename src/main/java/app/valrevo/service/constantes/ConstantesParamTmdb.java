/*
 * TMDB query parameter names, plus parts for building append_to_response. For example,
 * APPEND_SEASON formatted with 2 gives "season/2", and entries are joined by commas.
 */
package app.valrevo.service.constantes;

public class ConstantesParamTmdb {

	public static final String QUERY_PARAM_LANGUAGE = "language";
	public static final String QUERY_PARAM_INCLUDE_ADULT = "include_adult";
	public static final String QUERY_PARAM_TITLE = "query";
	public static final String QUERY_PARAM_APPEND = "append_to_response";
	
	public static final String APPEND_SEASON = "season/%s";
	public static final String APPEND_SEPARATOR = ",";
	
	public static final String APPEND_FORMAT = "%s%s";
	
}
