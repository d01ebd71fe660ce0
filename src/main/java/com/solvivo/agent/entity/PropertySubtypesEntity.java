/*
 * Plain, non-serializable record of one property subtype: its id, display name, purpose and house
 * type.
 */
package com.solvivo.agent.entity;

public class PropertySubtypesEntity {
    public String purpose;
    public String id;
    public String itemname;
    public String housetype;
}
