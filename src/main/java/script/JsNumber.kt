package script

data class JsNumber(val value: Double) : JsValue {
    // 0 and NaN are false
    override fun asBoolean(): Boolean = value != 0.0 && !value.isNaN()
}
