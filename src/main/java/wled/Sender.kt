package wled

/** 按 IP 标识的发送目标。 */
data class Sender(val ip: String) : DeviceSender
