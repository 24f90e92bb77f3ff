package com.wm.adk.odata;

import com.wm.adk.cci.interaction.WmAdapterService;

/**
 * The base of the OData operation templates (retrieve, insert, update, delete, post): an adapter service
 * that the OData services of an adapter run for their entities.
 */
public abstract class ODataOperation extends WmAdapterService {

	private static final long serialVersionUID = 2735419880263815742L;
}
