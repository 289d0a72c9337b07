/*
 * Collects the fields of a transfer order request as strings through setters. idTpl starts at "0"
 * and every other field starts null. Unlike the model classes around it, this class is not
 * Serializable.
 */
package com.baidu.wallet.model;

public class TransferOrderRequestParam {
    public String payAmount;
    public String payeeName;
    public String payeeMobile;
    public String payeeBankCode;
    public String payeeBankNum;
    public String payeeReason;
    /**
     * Stays "0" unless setIdTpl is called. Passing null there replaces it with null.
     */
    public String idTpl="0";
    
    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }
    
    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }
    
    public void setPayeeMobile(String payeeMobile) {
        this.payeeMobile = payeeMobile;
    }
    
    public void setPayeeBankCode(String payeeBankCode) {
        this.payeeBankCode = payeeBankCode;
    }
    
    public void setPayeeBankNum(String payeeBankNum) {
        this.payeeBankNum = payeeBankNum;
    }
    
    public void setPayeeReason(String payeeReason) {
        this.payeeReason = payeeReason;
    }
    
    public void setIdTpl(String idTpl) {
        this.idTpl = idTpl;
    }
    
    /**
     * Labels use snake_case request names, not the field names. Unset fields print as null, e.g.
     * payee_mobile:null.
     */
    @Override
	public String toString() {
		StringBuffer sb = new StringBuffer("TransferOrderRequestParam[ ");
		sb.append("payee_name:" + payeeName);
		sb.append("#payee_bank_num:" + payeeBankNum);
		sb.append("#payee_bank_code:" + payeeBankCode);
		sb.append("#pay_amount:" + payAmount);
		sb.append("#payee_mobile:" + payeeMobile);
		sb.append("#payee_reason:" + payeeReason);
		sb.append("#id_tpl:" + idTpl + "]");
		return sb.toString();
	}
}
