package app.core.ui.main.model.data.bean

/** One month of a mortgage schedule, in 万元: payment, principal and interest parts, balance left. */
class RepaymentItem {
    var total: Double = 0.toDouble()
    var principal: Double = 0.toDouble()
    var interest: Double = 0.toDouble()
    var balance: Double = 0.toDouble()

    /**
     * Stores the four values exactly as given.
     */
    constructor(total: Double, principal: Double, interest: Double, balance: Double) {
        this.total = total
        this.principal = principal
        this.interest = interest
        this.balance = balance
    }
}
