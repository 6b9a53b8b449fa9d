// Stands in for the statistics SDK's com.cmcm.support.KSupportPublicBean (proprietary, never published); type only.
package com.cmcm.support;

public class KSupportPublicBean {
}
