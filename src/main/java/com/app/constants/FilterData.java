package com.app.constants;

import java.io.Serializable;

/**
 * Dining's counterpart of NightlifeFilterData; Dining only creates it.
 */
public class FilterData implements Serializable {
}
