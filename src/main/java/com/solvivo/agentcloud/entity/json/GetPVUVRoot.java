/*
 * Response wrapper pairing a GetPVUVContent block with a message.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class GetPVUVRoot implements Serializable{

	public GetPVUVContent content;
	public String message; 
}
