/*
 * Pairs a result with its message; both are strings starting as null.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

/**
 * 通用Result实体类
 */
public class ResultAndMsg implements Serializable
{
	public String result;
	public String message;
}
