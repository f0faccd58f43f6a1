/*
 * Holds one server-provided bank card text behind a single getter.
 */
package ralretec.dailiban.my.bean;

/**
 * 银行卡，bankCard 为服务器给出的卡片描述文字
 */
public class BankCard {
    private String bankCard;

    public String getBankCard() {
        return bankCard;
    }
}
