/*
 * Page of ProductEntity items, with totalCount and totalPage kept as Strings.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

public class ProductListDataEntity implements Serializable {
    public String totalCount;
    public String totalPage;
    public List<ProductEntity> data;
}
