/*
 * Declares no fields, so it carries no payload values and only gives ReturnRootEntity.data a type.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class ReturnDataEntity implements Serializable{
}
