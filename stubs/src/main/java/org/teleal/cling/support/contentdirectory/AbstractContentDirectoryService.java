/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.support.contentdirectory;

import org.teleal.cling.binding.annotations.UpnpAction;
import org.teleal.cling.binding.annotations.UpnpInputArgument;
import org.teleal.cling.binding.annotations.UpnpOutputArgument;
import org.teleal.cling.binding.annotations.UpnpService;
import org.teleal.cling.binding.annotations.UpnpServiceId;
import org.teleal.cling.binding.annotations.UpnpServiceType;
import org.teleal.cling.support.model.BrowseFlag;
import org.teleal.cling.support.model.BrowseResult;
import org.teleal.cling.support.model.SortCriterion;

/** A local content directory: Browse and Search hand their arguments, read, to browse and search. */
@UpnpService(serviceId = @UpnpServiceId("ContentDirectory"), serviceType = @UpnpServiceType(value = "ContentDirectory", version = 1))
public abstract class AbstractContentDirectoryService {

    /**
     * Only Browse and Search are declared. Cling's content directory also offers
     * GetSearchCapabilities, GetSortCapabilities and GetSystemUpdateID, which this stub lacks.
     */
    @UpnpAction(name = "Browse", out = { @UpnpOutputArgument(name = "Result"), @UpnpOutputArgument(name = "NumberReturned"),
            @UpnpOutputArgument(name = "TotalMatches"), @UpnpOutputArgument(name = "UpdateID") })
    public BrowseResult browseAction(@UpnpInputArgument(name = "ObjectID") String objectId,
            @UpnpInputArgument(name = "BrowseFlag") String browseFlag, @UpnpInputArgument(name = "Filter") String filter,
            @UpnpInputArgument(name = "StartingIndex") long firstResult, @UpnpInputArgument(name = "RequestedCount") long maxResults,
            @UpnpInputArgument(name = "SortCriteria") String orderBy) throws ContentDirectoryException {
        BrowseFlag flag = BrowseFlag.valueOrNullOf(browseFlag);
        if (flag == null) {
            throw new ContentDirectoryException(ContentDirectoryErrorCode.CANNOT_PROCESS, "Unknown browse flag " + browseFlag);
        }
        return browse(objectId, flag, filter, firstResult, maxResults, SortCriterion.valueOf(orderBy));
    }

    @UpnpAction(name = "Search", out = { @UpnpOutputArgument(name = "Result"), @UpnpOutputArgument(name = "NumberReturned"),
            @UpnpOutputArgument(name = "TotalMatches"), @UpnpOutputArgument(name = "UpdateID") })
    public BrowseResult searchAction(@UpnpInputArgument(name = "ContainerID") String containerId,
            @UpnpInputArgument(name = "SearchCriteria") String searchCriteria, @UpnpInputArgument(name = "Filter") String filter,
            @UpnpInputArgument(name = "StartingIndex") long firstResult, @UpnpInputArgument(name = "RequestedCount") long maxResults,
            @UpnpInputArgument(name = "SortCriteria") String orderBy) throws ContentDirectoryException {
        return search(containerId, searchCriteria, filter, firstResult, maxResults, SortCriterion.valueOf(orderBy));
    }

    public abstract BrowseResult browse(String objectID, BrowseFlag browseFlag, String filter, long firstResult, long maxResults,
            SortCriterion[] orderby) throws ContentDirectoryException;

    public BrowseResult search(String containerId, String searchCriteria, String filterString, long firstResult, long maxResults,
            SortCriterion[] orderBy) throws ContentDirectoryException {
        throw new ContentDirectoryException(ContentDirectoryErrorCode.CANNOT_PROCESS, "Search is not supported");
    }
}
