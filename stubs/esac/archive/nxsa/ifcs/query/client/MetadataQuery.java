package esac.archive.nxsa.ifcs.query.client;

/**
 * Stand-in for the archive's MetadataQuery (esac.archive.nxsa.ifcs, not served
 * by any registry): a query of the archive's metadata service, paged and
 * sorted, answered in the given return type.
 */
public class MetadataQuery {

	private String servicePath;
	private int page = 1;
	private int pageSize = -1;
	private QueryConstants.ReturnType returnType = QueryConstants.ReturnType.JSON;
	private String orderBy;
	private QueryConstants.OrderCriteria sortCriteria = QueryConstants.OrderCriteria.ASC;

	/**
	 * @param servicePath the host-absolute path of the metadata service, e.g. "/archive"
	 */
	public MetadataQuery(String servicePath) {
		this.servicePath = servicePath;
	}

	public MetadataQuery copy() {
		MetadataQuery copy = new MetadataQuery(servicePath);
		copy.page = page;
		copy.pageSize = pageSize;
		copy.returnType = returnType;
		copy.orderBy = orderBy;
		copy.sortCriteria = sortCriteria;
		return copy;
	}

	/**
	 * Gets the host-absolute URL of this query.
	 */
	public String toURL() {
		String url = servicePath + "?RETURN_TYPE=" + returnType + "&PAGE=" + page + "&PAGE_SIZE=" + pageSize;
		if (orderBy != null) {
			url += "&ORDER_BY=" + orderBy + "&ORDER_CRITERIA=" + sortCriteria;
		}
		return url;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setReturnType(QueryConstants.ReturnType returnType) {
		this.returnType = returnType;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public void setSortCriteria(QueryConstants.OrderCriteria sortCriteria) {
		this.sortCriteria = sortCriteria;
	}
}
