/*
 * Query parameter names for TVDB search requests: language, type, query text and page.
 */
package app.valrevo.service.constantes;

public class ContantesParamTvdb {
	
	/* --Query Param Search API -----------------------------------------*/
	
	public static final String QUERY_PARAM_LANGUAGE = "language";
	public static final String QUERY_PARAM_TYPE = "type";
	public static final String QUERY_PARAM_QUERY = "query";
	public static final String QUERY_PARAM_PAGE = "page";
	
}
