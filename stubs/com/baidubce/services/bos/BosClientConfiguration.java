// Stand-in for the Baidu Cloud (BCE) Java SDK (not served): the object storage client's settings.
package com.baidubce.services.bos;

import com.baidubce.BceClientConfiguration;

public class BosClientConfiguration extends BceClientConfiguration {
}
