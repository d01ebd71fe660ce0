package solrinor.app.xfb;

import java.util.ArrayList;
import java.util.List;

import solrinor.app.xfb.entity.ApartmentInfo;

/** Shared values of the xfb screens. */
public class SolvivoConstants {
	/** The lock that opening the chat and remind databases is serialised on. */
	public static final Object chatObj = new Object();
	/** The building's apartment types that the album list hands on to the album select screen. */
	public static final List<ApartmentInfo> louPan = new ArrayList<ApartmentInfo>();
}
