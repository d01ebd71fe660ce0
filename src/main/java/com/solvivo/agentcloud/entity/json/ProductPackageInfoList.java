/*
 * Wraps the list of ProductPackageInfoModel entries under one capitalized field.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

public class ProductPackageInfoList implements Serializable{
    public List<ProductPackageInfoModel> SFBProductModel;
}
