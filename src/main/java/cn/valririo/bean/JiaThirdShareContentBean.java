package cn.valririo.bean;

import java.util.HashMap;

/**
 * 厂商要求的分享字段；原样从 /vendor/query 收到，再原样发回 /house/file/toVendor
 */
public class JiaThirdShareContentBean extends HashMap<String, Object> {
}
