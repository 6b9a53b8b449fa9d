package blocker.com.alterel.security.callblock.smsfirewall.smsintercept.utils;

class CompanyNameUtil$SpecialNumber {
    public String name;
    public String[] numbers;

    public CompanyNameUtil$SpecialNumber(String name, String[] numbers) {
        this.name = name;
        this.numbers = numbers;
    }
}
